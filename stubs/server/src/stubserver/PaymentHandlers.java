package stubserver;

/** Handlers of this part: filled as its screens come in. */
final class PaymentHandlers {
    static void register(StubServer s) {
    }
}
