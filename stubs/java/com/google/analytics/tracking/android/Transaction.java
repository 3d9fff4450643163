/*
 * Stand-in for Google Analytics v3's e-commerce Transaction and its builders: a plain value
 * holder.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Transaction and Item expose their values as public fields, some still writable after build,
 * where the real classes keep them behind getters.
 */
public class Transaction {

    public final String transactionId;
    public final long totalCostInMicros;
    public String affiliation;
    public long totalTaxInMicros;
    public long shippingCostInMicros;
    public final List<Item> items = new ArrayList<Item>();

    private Transaction(Builder builder) {
        transactionId = builder.transactionId;
        totalCostInMicros = builder.totalCostInMicros;
        affiliation = builder.affiliation;
        totalTaxInMicros = builder.totalTaxInMicros;
        shippingCostInMicros = builder.shippingCostInMicros;
    }

    /**
     * Items are kept in the order added, and duplicates are kept too.
     */
    public void addItem(Item item) {
        items.add(item);
    }

    public static class Builder {
        private final String transactionId;
        private final long totalCostInMicros;
        private String affiliation;
        private long totalTaxInMicros;
        private long shippingCostInMicros;

        public Builder(String transactionId, long totalCostInMicros) {
            this.transactionId = transactionId;
            this.totalCostInMicros = totalCostInMicros;
        }

        public Builder setAffiliation(String affiliation) {
            this.affiliation = affiliation;
            return this;
        }

        public Builder setTotalTaxInMicros(long totalTaxInMicros) {
            this.totalTaxInMicros = totalTaxInMicros;
            return this;
        }

        public Builder setShippingCostInMicros(long shippingCostInMicros) {
            this.shippingCostInMicros = shippingCostInMicros;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }
    }

    public static class Item {
        public final String sku;
        public final String name;
        public final long priceInMicros;
        public final long quantity;
        public String productCategory;

        private Item(Builder builder) {
            sku = builder.sku;
            name = builder.name;
            priceInMicros = builder.priceInMicros;
            quantity = builder.quantity;
            productCategory = builder.productCategory;
        }

        public static class Builder {
            private final String sku;
            private final String name;
            private final long priceInMicros;
            private final long quantity;
            private String productCategory;

            public Builder(String sku, String name, long priceInMicros, long quantity) {
                this.sku = sku;
                this.name = name;
                this.priceInMicros = priceInMicros;
                this.quantity = quantity;
            }

            public Builder setProductCategory(String productCategory) {
                this.productCategory = productCategory;
                return this;
            }

            public Item build() {
                return new Item(this);
            }
        }
    }
}
