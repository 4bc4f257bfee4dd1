package pay;

/**
 * Stand-in for the payment services (Alipay and WeChat Pay), which are billing services and are not
 * rebuilt here. Every payment answers unpaid; only a test's own call to {@link #setAnswerPaid} may
 * change that.
 */
public final class PayGateway {
    private static boolean answerPaid = false;

    private PayGateway() {
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Hands an order to payment. payType is "1" for Alipay and "2" for WeChat Pay.
     *
     * @return whether the payment went through
     */
    public static boolean pay(String payType, String orderSn, String amount) {
        return answerPaid;
    }
}
