/* Stand-in for UC's payment request bean. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	private float amount;
	private String transactionNumCP;
	private String customInfo;

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getTransactionNumCP() {
		return transactionNumCP;
	}

	public void setTransactionNumCP(String transactionNumCP) {
		this.transactionNumCP = transactionNumCP;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
}
