package stubserver;

/** Handlers of this part: filled as its screens come in. */
final class CardHandlers {
    static void register(StubServer s) {
    }
}
