// Stand-in for the SyntaxHelper library, which can't be had here: only what TheBanisher calls.
package me.alvavex.syntaxhelper.tabcompletion;

/**
 * What an argument after a sub-command completes to.
 */
public enum Field {
    PLAYER, DEFINED_VALUE
}
