package androidx.appcompat.app;

/**
 * A link in the screens' class chain; no caller uses a member of its own.
 */
public class InAppUpdateActivity extends ExitAdActivity {
}
