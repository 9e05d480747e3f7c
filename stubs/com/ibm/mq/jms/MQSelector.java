// Stand-in for IBM MQ (not the real product): JMS message selectors, as far as this code base
// builds them: comparisons (= <> < > <= >=) of a header field or property with a string literal
// ('' is a quote inside), a number, TRUE or FALSE, e.g. "JMSCorrelationID = 'ID:414d...'",
// "JMS_IBM_MsgType = 8", "application = 'APP1'"; IS [NOT] NULL; AND, OR, NOT and parentheses,
// with SQL's unknown for missing values. Header fields: JMSMessageID, JMSCorrelationID, JMSType,
// JMSPriority, JMSTimestamp, JMSDeliveryMode ('PERSISTENT' / 'NON_PERSISTENT'); any other name is
// a property. Anything else (LIKE, IN, BETWEEN, arithmetic, bad syntax) gives
// InvalidSelectorException. A null or blank selector selects every message.
package com.ibm.mq.jms;

import com.ibm.jms.JMSMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import javax.jms.DeliveryMode;
import javax.jms.InvalidSelectorException;

final class MQSelector {

    private interface Expr {
        Object eval(JMSMessage m);
    }

    private final String text;
    private final List<String> tokens = new ArrayList<>();
    private int pos;

    private MQSelector(String text) {
        this.text = text;
    }

    static Predicate<JMSMessage> parse(String selector) throws InvalidSelectorException {
        if (selector == null || selector.trim().isEmpty()) return m -> true;
        MQSelector p = new MQSelector(selector);
        p.tokenize();
        Expr e = p.or();
        if (p.pos < p.tokens.size()) throw p.error("unexpected '" + p.tokens.get(p.pos) + "'");
        return m -> Boolean.TRUE.equals(e.eval(m));
    }

    private InvalidSelectorException error(String what) {
        return new InvalidSelectorException("Invalid selector \"" + text + "\": " + what);
    }

    private void tokenize() throws InvalidSelectorException {
        int i = 0, n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder s = new StringBuilder("'");
                for (i++; ; i++) {
                    if (i >= n) throw error("unterminated string");
                    if (text.charAt(i) == '\'') {
                        if (i + 1 < n && text.charAt(i + 1) == '\'') i++;
                        else break;
                    }
                    s.append(text.charAt(i));
                }
                i++;
                tokens.add(s.toString());
            } else if (Character.isJavaIdentifierStart(c)) {
                int start = i;
                while (i < n && Character.isJavaIdentifierPart(text.charAt(i))) i++;
                tokens.add(text.substring(start, i));
            } else if (Character.isDigit(c) || c == '.' || ((c == '-' || c == '+') && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                int start = i++;
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.'
                        || ((text.charAt(i) == '-' || text.charAt(i) == '+') && Character.toUpperCase(text.charAt(i - 1)) == 'E'))) i++;
                tokens.add("#" + text.substring(start, i));
            } else if (text.startsWith("<>", i) || text.startsWith("<=", i) || text.startsWith(">=", i)) {
                tokens.add(text.substring(i, i + 2));
                i += 2;
            } else if ("=<>()".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw error("unexpected character '" + c + "'");
            }
        }
    }

    private boolean accept(String keyword) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(keyword)) {
            pos++;
            return true;
        }
        return false;
    }

    private Expr or() throws InvalidSelectorException {
        Expr left = and();
        while (accept("OR")) {
            Expr a = left, b = and();
            left = m -> {
                Object x = a.eval(m), y = b.eval(m);
                if (Boolean.TRUE.equals(x) || Boolean.TRUE.equals(y)) return true;
                return Boolean.FALSE.equals(x) && Boolean.FALSE.equals(y) ? false : null;
            };
        }
        return left;
    }

    private Expr and() throws InvalidSelectorException {
        Expr left = not();
        while (accept("AND")) {
            Expr a = left, b = not();
            left = m -> {
                Object x = a.eval(m), y = b.eval(m);
                if (Boolean.FALSE.equals(x) || Boolean.FALSE.equals(y)) return false;
                return Boolean.TRUE.equals(x) && Boolean.TRUE.equals(y) ? true : null;
            };
        }
        return left;
    }

    private Expr not() throws InvalidSelectorException {
        if (accept("NOT")) {
            Expr e = not();
            return m -> {
                Object x = e.eval(m);
                return x instanceof Boolean ? !(Boolean) x : null;
            };
        }
        return comparison();
    }

    private Expr comparison() throws InvalidSelectorException {
        boolean literal = pos < tokens.size() && (tokens.get(pos).startsWith("'") || tokens.get(pos).startsWith("#"));
        Expr left = primary();
        if (accept("IS")) {
            boolean negate = accept("NOT");
            if (!accept("NULL")) throw error("NULL expected after IS");
            return m -> (left.eval(m) == null) != negate;
        }
        if (pos < tokens.size() && List.of("=", "<>", "<", ">", "<=", ">=").contains(tokens.get(pos))) {
            String op = tokens.get(pos++);
            Expr right = primary();
            return m -> compare(left.eval(m), op, right.eval(m));
        }
        if (literal) throw error("a comparison is expected");
        return left;
    }

    private Expr primary() throws InvalidSelectorException {
        if (pos >= tokens.size()) throw error("unexpected end");
        String t = tokens.get(pos++);
        if (t.equals("(")) {
            Expr e = or();
            if (!accept(")")) throw error("')' expected");
            return e;
        }
        if (t.startsWith("'")) {
            String s = t.substring(1);
            return m -> s;
        }
        if (t.startsWith("#")) {
            Number v = number(t.substring(1));
            return m -> v;
        }
        String upper = t.toUpperCase(Locale.ROOT);
        if (upper.equals("TRUE") || upper.equals("FALSE")) {
            Boolean b = upper.equals("TRUE");
            return m -> b;
        }
        // LIKE, IN, BETWEEN and ESCAPE belong to JMS selector syntax and the IBM MQ client
        // evaluates them; this stub instead throws InvalidSelectorException when it meets them.
        if (List.of("AND", "OR", "NOT", "IS", "NULL", "LIKE", "IN", "BETWEEN", "ESCAPE").contains(upper)
                || !Character.isJavaIdentifierStart(t.charAt(0))) {
            throw error("'" + t + "' is not supported here");
        }
        return m -> value(m, t);
    }

    private Number number(String s) throws InvalidSelectorException {
        try {
            String u = s.toUpperCase(Locale.ROOT);
            if (u.endsWith("L")) return Long.valueOf(s.substring(0, s.length() - 1));
            if (u.contains(".") || u.contains("E") || u.endsWith("F") || u.endsWith("D")) return Double.valueOf(s);
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            throw error("bad number '" + s + "'");
        }
    }

    private static Object value(JMSMessage m, String name) {
        switch (name) {
            case "JMSMessageID": return m.getJMSMessageID();
            case "JMSCorrelationID": return m.getJMSCorrelationID();
            case "JMSType": return m.getJMSType();
            case "JMSPriority": return m.getJMSPriority();
            case "JMSTimestamp": return m.getJMSTimestamp();
            case "JMSDeliveryMode": return m.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ? "PERSISTENT" : "NON_PERSISTENT";
            default: return m.getObjectProperty(name);
        }
    }

    private static Boolean compare(Object a, String op, Object b) {
        if (a == null || b == null) return null;
        int c;
        if (a instanceof Number && b instanceof Number) {
            boolean integral = !(a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double);
            c = integral ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if ((a instanceof String && b instanceof String) || (a instanceof Boolean && b instanceof Boolean)) {
            if (op.equals("=")) return a.equals(b);
            if (op.equals("<>")) return !a.equals(b);
            return null;
        } else {
            return op.equals("<>") ? null : false;
        }
        switch (op) {
            case "=": return c == 0;
            case "<>": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            default: return c >= 0;
        }
    }
}
