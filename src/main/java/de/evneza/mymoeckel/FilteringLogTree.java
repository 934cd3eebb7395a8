package de.evneza.mymoeckel;

import android.util.Log;

import b.a.a_2;

/**
 * Logs only messages above debug level, with the line number added to the tag.
 */
class FilteringLogTree extends a_2.a_3
{
    @Override
    protected String a(StackTraceElement element) {
        // For example, a tag of MainActivity becomes MainActivity:42.
        return super.a(element) + ":" + element.getLineNumber();
    }

    @Override
    protected boolean a(String tag, int priority)
    {
        // Verbose and debug are always dropped, before the parent check.
        return priority != Log.VERBOSE && priority != Log.DEBUG && super.a(tag, priority);
    }

    @Override
    protected void a(int priority, String tag, String message, Throwable throwable)
    {
        // The priority is checked again here, so a message that bypasses the filter is still
        // dropped.
        if (a(tag, priority))
            super.a(priority, tag, message, throwable);
    }
}
