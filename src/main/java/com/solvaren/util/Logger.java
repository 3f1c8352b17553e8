/*
 * Static helpers that print text and runtime figures to standard output; log leaves the line open,
 * so logActualTime and logUsedMemory need a following logLine to end it.
 */
package com.solvaren.util;

import java.util.Date;

public class Logger {

    private static final Runtime runtime = Runtime.getRuntime();
	 
    public static void logLine()
    {
        System.out.println();
    }
    
    public static void logLine(String s)
    {
        System.out.println(s);
    }
    
    public static void log(String s)
    {
        System.out.print(s);
    }
    
    public static void logActualTime()
    {
        Date date = new Date();
        log("Actual time: " + date.toString() + " (millis: " + date.getTime() + ")");
    }
    
    public static void logUsedMemory()
    {
        long memSize = getUsedMemory();
        log("Used memory: " + memSize + " bytes");
    }
    
    private static long getUsedMemory()
    {
        // Heap in use is the allocated heap minus its free part, so the figure changes as the JVM
        // grows or collects the heap.
        return runtime.totalMemory() - runtime.freeMemory();
    }
    
}
