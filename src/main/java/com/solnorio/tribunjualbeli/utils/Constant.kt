/*
 * Holds shared string keys for preferences and registration values, the database file name, the
 * footer text, and two enums that select a paging mode and a product kind.
 */
package com.solnorio.tribunjualbeli.utils

object Constant {
    const val PREF_FREE_ADS_REMAINS         = "pref_free_ads_remains"
    const val PREF_DATE_FIRST_INSTALLATION  = "pref_date_first_installation"
    const val PREF_TRACK_PRODUCT            = "pref_track_product"
    const val TEXT_FOOTER                   = "© 2021 SolnoRio.com Network, a subsidiary of KG Media. \nAll Right Reserved"
    const val DATABASE_NAME                 = "tjb.db"

    const val REGISTRATION_SHORTURL         = "registration_shorturl"
    const val REGISTRATION_OTP_ACT_CODE     = "registration_otp_act_code"
    const val REGISTRATION_NAME             = "registration_name"
    const val REGISTRATION_EMAIL            = "registration_email"
    const val REGISTRATION_PHONE            = "registration_phone"
    const val REGISTRATION_DOB              = "registration_dob"
    const val REGISTRATION_GENDER           = "registration_gender"
    const val REGISTRATION_SUCCESS          = "registration_success"

    enum class PagingType{
        SUBCATEGORY,
        SEARCH
    }

    /**
     * Each constant carries a lowercase string that can differ from its name; for example,
     * PROPERTY carries properti, so value and name are not interchangeable.
     */
    enum class ProductType(val value : String){
        MOBIL           ("mobil"),
        MOTOR           ("motor"),
        PROPERTY        ("properti"),
        HANDPHONE       ("handphone")
    }
}
