// Stand-in for the HighlightLibrary library, which can't be had here: only what TheBanisher calls.
package me.alvavex.highlight_library.update;

public interface UpdateCheckerListener {
    void onVersionFound(String version);

    void onVersionNotFound();

    void onGoogleConnectionFailure();

    void onUpdateServerConnectionFailure();
}
