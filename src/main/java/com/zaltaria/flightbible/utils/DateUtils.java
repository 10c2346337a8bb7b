/*
 * Exposes one shared DateParser through the static field parser, created when the class loads. Its
 * parseTime turns "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the default time zone.
 */
package com.zaltaria.flightbible.utils;

import android.annotation.SuppressLint;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DateUtils {
    public static final DateParser parser;

    static {
        DateParser instance = new DateParser((DefaultConstructorMarker) null);
        parser = instance;
    }

    public static final class DateParser {

        @SuppressLint({"SimpleDateFormat"})
        public final long parseTime(String date) {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing with a ParsePosition returns null instead of throwing when the text does not
            // match, so bad input gives 0L.
            Date parsed = formatter.parse(date, new ParsePosition(0));
            return parsed != null ? parsed.getTime() : 0L;
        }

        private DateParser() {
        }

        /**
         * Only delegates to the private constructor; the marker argument is ignored.
         */
        public DateParser(DefaultConstructorMarker marker) {
            this();
        }
    }
}
