/*
 * Holds one token response in four mutable fields, which start as empty strings and zero. Equality
 * is defined on all four fields, so two contexts built separately with the same values compare
 * equal and hash alike.
 */
package com.samsung.android.blockchain.extensionkit

class AuthenticationTokenContext {
    var accessToken: String = ""
    var tokenType: String = ""
    var expiresIn: Long = 0
    var refreshToken: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuthenticationTokenContext

        if (accessToken != other.accessToken) return false
        if (tokenType != other.tokenType) return false
        if (expiresIn != other.expiresIn) return false
        if (refreshToken != other.refreshToken) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the same four fields that equals compares, multiplying by 31 at each step, so
        // equal contexts always get equal hashes.
        var result = accessToken.hashCode()
        result = 31 * result + tokenType.hashCode()
        result = 31 * result + expiresIn.hashCode()
        result = 31 * result + refreshToken.hashCode()
        return result
    }

    override fun toString(): String {
        return "AuthenticationTokenContext(accessToken='$accessToken', tokenType='$tokenType', expiresIn=$expiresIn, refreshToken='$refreshToken')"
    }
}
