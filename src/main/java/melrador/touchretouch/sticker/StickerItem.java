/*
 * Holds one sticker entry's id string; EditorOptions keeps a list of these.
 */
package melrador.touchretouch.sticker;

public class StickerItem {
    public String id;
}
