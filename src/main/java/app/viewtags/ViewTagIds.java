package app.viewtags;

public final class ViewTagIds {
    // Resource id used as the key for the view tag.
    public static final int tagKey;

    static {
        // View.setTag(int, Object) rejects keys that are not application resource ids.
        tagKey = 2131298523;
    }
}
