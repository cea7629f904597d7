/*
 * Formats and checks card input as the user types it. normalizeNumber strips non-digits and caps
 * the result at 19, and both formatCardNumber and getCardBrand work on that result. isValidExpiry
 * checks an MM/YY string against the device clock.
 */
package com.cashfree.pg.ui.hidden.utils;

import java.util.Calendar;

public final class CardUtils {
    private CardUtils() {
    }

    /** The text to show for a typed card number and where the cursor goes. */
    public static final class CardTextFormat {
        private final boolean update;
        private final String text;
        private final int cursorPosition;

        /**
         * Package-private, so only this package's code builds the result.
         */
        CardTextFormat(boolean update, String text, int cursorPosition) {
            this.update = update;
            this.text = text;
            this.cursorPosition = cursorPosition;
        }

        /** True when the shown text differs from the typed one. */
        public boolean shouldUpdate() {
            return update;
        }

        public String getText() {
            return text;
        }

        public int getCursorPosition() {
            return cursorPosition;
        }
    }

    /** The digits of a card number, at most 19. */
    public static String normalizeNumber(String text) {
        // Spaces, dashes and any other non-digits are dropped, so "4111-1111" gives "41111111".
        String digits = text.replaceAll("[^0-9]", "");
        return digits.length() > 19 ? digits.substring(0, 19) : digits;
    }

    /**
     * Groups the digits in fours ("4111111111111111" gives "4111 1111 1111 1111"); the cursor
     * stays after the same number of digits.
     */
    public static CardTextFormat formatCardNumber(String text, int cursor) {
        String digits = normalizeNumber(text);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) out.append(' ');
            out.append(digits.charAt(i));
        }
        // Counts the digits before the cursor, clamped to the text's length so an out-of-range
        // cursor cannot throw. For "41111" with the cursor at 5, before is 5 and position is 5 +
        // 4/4 = 6, which lands right after the last "1" in "4111 1". For "4111" with the cursor at
        // 4, position is 4 + 3/4 = 4, because a space only goes in before the fifth digit.
        int before = normalizeNumber(text.substring(0, Math.max(0, Math.min(cursor, text.length())))).length();
        int position = before == 0 ? 0 : before + (before - 1) / 4;
        return new CardTextFormat(!out.toString().equals(text), out.toString(), Math.min(position, out.length()));
    }

    public static CardBrand getCardBrand(String text) {
        String n = normalizeNumber(text);
        // The checks run in order and the first match wins, so RuPay's 60, 65, 81, 82 and 508 are
        // decided before the Mastercard ranges. "5105" gives MASTERCARD through 51-55, and "2221"
        // through 2221-2720. "22" alone gives UNKNOWN because the four-digit check needs four
        // digits. parseInt cannot fail because n holds only digits.
        if (n.startsWith("4")) return CardBrand.VISA;
        if (n.startsWith("34") || n.startsWith("37")) return CardBrand.AMEX;
        if (n.startsWith("60") || n.startsWith("65") || n.startsWith("81") || n.startsWith("82") || n.startsWith("508")) return CardBrand.RUPAY;
        if (n.length() >= 2) {
            int two = Integer.parseInt(n.substring(0, 2));
            if (two >= 51 && two <= 55) return CardBrand.MASTERCARD;
            if (n.length() >= 4) {
                int four = Integer.parseInt(n.substring(0, 4));
                if (four >= 2221 && four <= 2720) return CardBrand.MASTERCARD;
            }
        }
        return CardBrand.UNKNOWN;
    }

    /** "MM/YY" with a month 01-12, not before the current month. */
    public static boolean isValidExpiry(String expiry) {
        if (expiry == null || !expiry.matches("\\d\\d/\\d\\d")) return false;
        int month = Integer.parseInt(expiry.substring(0, 2));
        // The two-digit year is read as 20YY, so "12/29" means December 2029.
        int year = 2000 + Integer.parseInt(expiry.substring(3));
        if (month < 1 || month > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1. A card whose expiry month is the current
        // month still counts as valid.
        return year > thisYear || year == thisYear && month >= now.get(Calendar.MONTH) + 1;
    }
}
