package com.selvatec.android.datamodel.apiv2.settings

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Flags default to true, so an absent key leaves that offer type enabled; the no-argument
 * constructor keeps those initializers running under Gson.
 */
class OfferPreferences : Serializable {
    /**
     * Key differs from the property name; Gson matches the quoted key exactly.
     */
    @SerializedName("min-offer-price")
    @Expose
    var minOfferPrice: Double = 0.0

    @SerializedName("cash")
    @Expose
    var isCashEnabled = true
        /**
         * Setter is private; callers change the flag through setCash.
         */
        private set

    @SerializedName("promo-codes")
    @Expose
    var isPromoCodesEnabled = true
        private set

    @SerializedName("product")
    @Expose
    var isProductEnabled = true
        private set

    @SerializedName("blacklist-brands")
    @Expose
    var blacklistBrands: List<String>? = null

    /**
     * Set cash preference: `true` means user wishes to get offers that include cash.
     *
     * @param cash use `true` if they are fine.
     */
    fun setCash(cash: Boolean) {
        isCashEnabled = cash
    }

    /**
     * Set promo-codes preference: `true` means user wishes to get offers that include promo-codes.
     *
     * @param promoCodes use `true` if they are fine.
     */
    fun setPromoCodes(promoCodes: Boolean) {
        isPromoCodesEnabled = promoCodes
    }

    /**
     * Set product preference: `true` means user wishes to get offers that include gifting products.
     *
     * @param product use `true` if they are fine.
     */
    fun setProduct(product: Boolean) {
        isProductEnabled = product
    }
}
