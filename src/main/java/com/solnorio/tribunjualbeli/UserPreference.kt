/*
 * Stores the signed-in user, token, expiry and login method in Hawk under four fixed keys, and
 * hashes strings to MD5 hex. save and remove write or delete all four keys together, while each
 * getter reads one key and returns null when it is absent.
 */
package com.solnorio.tribunjualbeli

import com.orhanobut.hawk.Hawk
import com.solnorio.tribunjualbeli.networking.User
import java.math.BigInteger
import java.security.MessageDigest

object UserPreference {
    private const val DATA_USER = "data_user"
    private const val DATA_TOKEN_USER = "data_token_user"
    private const val DATA_EXPIRE_AT = "data_expire_at"
    private const val DATA_USER_LOGIN_WITH = "data_user_login_with"


    fun save(user: User, token: String, expireAt: Long, loginWith: String?) {
        Hawk.put(DATA_USER, user)
        Hawk.put(DATA_TOKEN_USER, token)
        Hawk.put(DATA_EXPIRE_AT, expireAt)
        Hawk.put(DATA_USER_LOGIN_WITH, loginWith)
    }

    fun remove() {
        Hawk.delete(DATA_USER)
        Hawk.delete(DATA_TOKEN_USER)
        Hawk.delete(DATA_EXPIRE_AT)
        Hawk.delete(DATA_USER_LOGIN_WITH)
    }

    fun getUser(): User? = Hawk.get(DATA_USER)
    fun getToken(): String? = Hawk.get(DATA_TOKEN_USER)
    /**
     * The value is read as Number so that whatever numeric type Hawk returns converts to Long.
     */
    fun getExpiredAt(): Long? = Hawk.get<Number>(DATA_EXPIRE_AT)?.toLong()
    fun getLoginWith(): String? = Hawk.get(DATA_USER_LOGIN_WITH)

    fun md5(input: String): String {
        val md5 = MessageDigest.getInstance("MD5")
        // Sign 1 keeps the number positive, but toString(16) drops leading zeros, so a digest
        // whose first byte is 0x0a gives 31 hex digits and padStart puts the leading 0 back to
        // make 32.
        return BigInteger(1, md5.digest(input.toByteArray())).toString(16).padStart(32, '0')
    }
}
