package net.dorveza.skycadeshop.shop;

/**
 * Represents an object with the amount and a success or failure state for a transaction
 */
public class TransactionResult {

    private final Result result;
    private final int amount;

    public TransactionResult(Result result, int processedAmount) {
        this.result = result;
        this.amount = processedAmount;
    }

    public Result getResult() {
        return result;
    }

    public int getAmount() {
        return amount;
    }

    public enum Result {
        SUCCESS,
        BUY_NOT_MIN_AMOUNT,
        SELL_NOT_MIN_AMOUNT,
        SELL_NONE,
        CANT_AFFORD,
        UNABLE,
        CANCELLED,
    }

}
