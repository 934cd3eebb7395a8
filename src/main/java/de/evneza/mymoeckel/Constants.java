/*
 * Holds the platform line separator, read once from the system properties.
 */
package de.evneza.mymoeckel;

public class Constants
{
    public static final String lineSeparator = System.getProperty("line.separator");
}
