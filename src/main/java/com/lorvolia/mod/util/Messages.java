/*
 * Holds shared chat strings with section-sign formatting codes: complete error messages, plus
 * prefixes for errors, warnings, notices and info that callers put in front of their own text.
 */
package com.lorvolia.mod.util;

public interface Messages {
    /**
     * 
     * Error messages
     *
     */
    String notPlayerError = "§8§l[§4✘§8§l] §4§lError!§c You're not a player!";
    String noAccessError = "§8§l[§4✘§8§l] §4§lError! §cYou do not have access to that command.";
    String consoleOnlyError = "§8§l[§4✘§8§l] §4§lError! §cThis command can only be executed by the console.";
    String playerNotFoundError = "§8§l[§4✘§8§l] §4§lError! §cPlayer not found.";
    /**
     * Each prefix ends with a formatting code, so text appended after it takes that style.
     */
    String errorPrefix = "§8§l[§4✘§8§l] §4§lError! §c";
    
    /**
     * 
     * Warning messages
     *
     */
    String warningPrefix = "§8§l[§4§l!§8§l] §c§lWarning! §c";
    
    /**
     * 
     * Notice messages
     *
     */
    String noticePrefix = "§8§l[§a✔§8§l] §a§lNotice! §a";
    
    /**
     * 
     * Information messages
     *
     */
    String infoPrefix = "§8§l[§6Info§8§l] §e";
    /**
     * Uses the same bracketed marker as noticePrefix but a different text style.
     */
    String checkPrefix = "§8§l[§a✔§8§l] §7";
    
    /**
     * 
     * Unknown command message
     *
     */
    String unknownCommandMessage = "§fUnknown command. Type \"/help\" for help.";
}
