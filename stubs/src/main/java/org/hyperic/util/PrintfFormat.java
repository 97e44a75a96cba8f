// Stand-in for the host: C-style printf formatting over an argument array.
package org.hyperic.util;

import java.util.Locale;

/**
 * Conversions: d and i (integer), u, o, x, X, f, e, E, g, G, c, s and %%; flags -, +, space, 0
 * and #; width and precision as numbers.
 */
public class PrintfFormat {
    private final String _format;

    public PrintfFormat(String format) {
        _format = format;
    }

    public String sprintf(Object[] args) {
        StringBuffer out = new StringBuffer();
        int argIdx = 0;
        int n = _format.length();
        int i = 0;
        while (i < n) {
            char c = _format.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            int start = i++;
            if (i < n && _format.charAt(i) == '%') {
                out.append('%');
                i++;
                continue;
            }
            while (i < n && "-+ 0#".indexOf(_format.charAt(i)) >= 0) {
                i++;
            }
            while (i < n && Character.isDigit(_format.charAt(i))) {
                i++;
            }
            if (i < n && _format.charAt(i) == '.') {
                i++;
                while (i < n && Character.isDigit(_format.charAt(i))) {
                    i++;
                }
            }
            while (i < n && "hlL".indexOf(_format.charAt(i)) >= 0) {
                i++;
            }
            if (i >= n) {
                throw new IllegalArgumentException("Incomplete conversion in " + _format);
            }
            char conv = _format.charAt(i++);
            String spec = _format.substring(start, i - 1).replaceAll("[hlL]", "");
            if (argIdx >= args.length) {
                throw new IllegalArgumentException("Too few arguments for " + _format);
            }
            out.append(convert(spec, conv, args[argIdx++]));
        }
        return out.toString();
    }

    private static String convert(String spec, char conv, Object arg) {
        switch (conv) {
        case 'd':
        case 'i':
        case 'u':
            return String.format(Locale.US, spec + "d", Long.valueOf(((Number) arg).longValue()));
        case 'o':
        case 'x':
        case 'X':
            return String.format(Locale.US, spec + conv, Long.valueOf(((Number) arg).longValue()));
        case 'f':
        case 'e':
        case 'E':
        case 'g':
        case 'G':
            return String.format(Locale.US, spec + conv, Double.valueOf(((Number) arg).doubleValue()));
        case 'c':
            return String.format(Locale.US, spec + "c", arg instanceof Number
                ? Character.valueOf((char) ((Number) arg).intValue()) : arg);
        case 's':
            return String.format(Locale.US, spec + "s", String.valueOf(arg));
        default:
            throw new IllegalArgumentException("Unknown conversion '" + conv + "'");
        }
    }
}
