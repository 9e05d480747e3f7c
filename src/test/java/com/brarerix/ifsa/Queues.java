package com.brarerix.ifsa;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Message;
import javax.jms.TextMessage;

import com.ibm.mq.MQQueueManager;

/**
 * Reads what the framework put on the node's queues, as an operator would browse them.
 */
public class Queues {
	public static final String EVENT = "ALIASQ.IFSA.EVENT_MSG";
	public static final String LOG = "ALIASQ.IFSA.LOG_STORE";
	public static final String REJECT = "ALIASQ.IFSA.REJECT_MSG";
	public static final String REJECT_REASON = "ALIASQ.IFSA.REJECT_REASON";

	/** The texts of the messages on a queue of the default queue manager. */
	public static List<String> texts(String queue) throws Exception {
		List<String> result = new ArrayList<String>();
		for (Message m : MQQueueManager.browse(null, queue)) {
			result.add(m instanceof TextMessage ? ((TextMessage) m).getText() : String.valueOf(m));
		}
		return result;
	}

	/** The values of one XML element (or attribute) in each message text of a queue, e.g. the event codes. */
	public static List<String> values(String queue, String regex) throws Exception {
		List<String> result = new ArrayList<String>();
		Pattern pattern = Pattern.compile(regex);
		for (String text : texts(queue)) {
			Matcher m = pattern.matcher(text);
			while (m.find()) {
				result.add(m.group(1));
			}
		}
		return result;
	}

	public static List<String> eventCodes() throws Exception {
		return values(EVENT, "<code>(\\d+)</code>");
	}

	public static List<String> logKinds() throws Exception {
		return values(LOG, "<entry kind=\"(\\w+)\"");
	}

	/** Waits up to five seconds for a queue to hold at least count messages. */
	public static void await(String queue, int count) throws InterruptedException {
		for (int i = 0; i < 100 && MQQueueManager.getDepth(null, queue) < count; i++) {
			Thread.sleep(50);
		}
	}
}
