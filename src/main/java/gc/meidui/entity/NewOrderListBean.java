/*
 * Holds one order as its code, creation date, credit figures, freight, id, status, total money and
 * a list of line items, with each item in the nested ItemsBean. Both the order and item types
 * implement Serializable. Most getters return stored values unchanged. The exceptions are an
 * item's size and color, whose getters turn null into an empty string.
 */
package gc.meidui.entity;

import java.io.Serializable;
import java.util.List;

public class NewOrderListBean implements Serializable {
	private String code;
	private String createDate;
	private int creditPrices;
	private int creditUsed;
	private int freight;
	private String id;
	/**
	 * Null until setItems is called, and getItems returns the list as stored.
	 */
	private List<ItemsBean> items;
	private int status;
	/**
	 * The total is a double while the credit figures and freight are ints, so arithmetic that
	 * mixes them widens the ints to double.
	 */
	private double totalmoney;

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCreditPrices(int creditPrices) {
		this.creditPrices = creditPrices;
	}

	public void setCreditUsed(int creditUsed) {
		this.creditUsed = creditUsed;
	}

	public void setFreight(int freight) {
		this.freight = freight;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItems(List<ItemsBean> items) {
		this.items = items;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}

	public String getCode() {
		return code;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getCreditPrices() {
		return creditPrices;
	}

	public int getCreditUsed() {
		return creditUsed;
	}

	public int getFreight() {
		return freight;
	}

	public String getId() {
		return id;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public int getStatus() {
		return status;
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	/**
	 * Describes one line of an order: product and display names, an image URL, color, size,
	 * quantity, a cash price with its display text, and a credit price.
	 */
	public static class ItemsBean implements Serializable{
		/**
		 * "size":"",
		 "number":1,
		 "price":"49.0",
		 "color":"",
		 "priceText":"￥49.0",
		 "pid":1234
		 */
		private String color;
		private int creditPrice;
		private String displayImageUrl;
		private String fixedDisplayName;
		private String fixedProductName;
		private int number;
		private String pid;
		private double price;
		private String priceText;
		private String productName;
		private String size;

		public void setNumber(int number) {
			this.number = number;
		}

		public void setPrice(double price) {
			this.price = price;
		}

		public void setPriceText(String priceText) {
			this.priceText = priceText;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public void setFixedDisplayName(String fixedDisplayName) {
			this.fixedDisplayName = fixedDisplayName;
		}

		public void setDisplayImageUrl(String displayImageUrl) {
			this.displayImageUrl = displayImageUrl;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setCreditPrice(int creditPrice) {
			this.creditPrice = creditPrice;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public void setFixedProductName(String fixedProductName) {
			this.fixedProductName = fixedProductName;
		}

		public int getNumber() {
			return number;
		}

		public double getPrice() {
			return price;
		}

		public String getPriceText() {
			return priceText;
		}

		public String getPid() {
			return pid;
		}

		/**
		 * Gives an empty string in place of null, so callers can display or append the size
		 * without a null check; a missing size yields "" rather than null.
		 */
		public String getSize() {
			return size==null?"":size;
		}

		public String getFixedDisplayName() {
			return fixedDisplayName;
		}

		public String getDisplayImageUrl() {
			return displayImageUrl;
		}

		public String getProductName() {
			return productName;
		}

		public int getCreditPrice() {
			return creditPrice;
		}

		/**
		 * Like getSize, maps a null color to an empty string.
		 */
		public String getColor() {

			return color==null?"":color;
		}

		public String getFixedProductName() {
			return fixedProductName;
		}

		/**
		 * Prints the raw fields, so a null size or color shows as null here even though their
		 * getters return empty strings.
		 */
		@Override
		public String toString() {
			return "ItemsBean{" +
					"color='" + color + '\'' +
					", number=" + number +
					", price=" + price +
					", priceText='" + priceText + '\'' +
					", pid='" + pid + '\'' +
					", size='" + size + '\'' +
					", fixedDisplayName='" + fixedDisplayName + '\'' +
					", displayImageUrl='" + displayImageUrl + '\'' +
					", productName='" + productName + '\'' +
					", creditPrice=" + creditPrice +
					", fixedProductName='" + fixedProductName + '\'' +
					'}';
		}
	}

}
