/*
 * Timber debug tree that drops verbose and debug messages and tags each line with the calling
 * class and its source line number.
 */
package de.evneza.mymoeckel;

import android.util.Log;

import timber.log.Timber;

class FilteringLogTree extends Timber.DebugTree
{
    @Override
    protected String createStackElementTag(StackTraceElement element) {
        return super.createStackElementTag(element) + ":" + element.getLineNumber();
    }

    @Override
    protected boolean isLoggable(String tag, int priority)
    {
        return priority != Log.VERBOSE && priority != Log.DEBUG && super.isLoggable(tag, priority);
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable throwable)
    {
        if (isLoggable(tag, priority))
            super.log(priority, tag, message, throwable);
    }
}
