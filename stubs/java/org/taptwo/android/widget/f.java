// Stand-in for the ViewFlow widget library (org.taptwo.android.widget, its obfuscated listener f),
// which no registry serves: told by ViewFlow when the user swipes on past its last view.
package org.taptwo.android.widget;

/**
 * A callback with no arguments and no result.
 */
public interface f {
    void a();
}
