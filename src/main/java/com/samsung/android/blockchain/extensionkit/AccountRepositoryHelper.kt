/*
 * Keeps every EKAccount in a list in memory and stores it as one JSON string under the "accounts"
 * key in SharedPreferences. Each public method first calls init, which loads the list from storage
 * only once. Each then reads or changes the list while holding locker. Every change is followed by
 * save, which rewrites the whole list. InterfaceAdapter writes each account as a type/data pair,
 * so the concrete account class can be rebuilt when the list is read back.
 */
package com.samsung.android.blockchain.extensionkit

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.samsung.android.blockchain.extensionkit.bitcoin.BitcoinAccount
import com.samsung.android.blockchain.extensionkit.ethereum.EthereumAccount

import java.lang.reflect.Type

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AccountRepositoryHelper @Inject constructor() {
    @Inject
    internal lateinit var sharedPreference: SharedPreferences

    /**
     * Stays null until init runs; the !! uses in the methods below depend on init having been
     * called first.
     */
    private var accounts : ArrayList<EKAccount>? = null
    /**
     * Guards both the list and the save that follows each change, so the stored JSON always
     * matches a whole list.
     */
    private val locker = Any()

    /**
     * If an equal account is already present, it is removed and the new one is appended, so the
     * list never holds duplicates and the re-added account moves to the end.
     */
    fun add(account: EKAccount) {
        init()

        synchronized(locker) {
            if (accounts!!.contains(account)) {
                accounts!!.remove(account)
            }

            accounts!!.add(account)

            save()
        }
    }

    /**
     * Uses double-checked locking, so only the first caller parses the stored JSON.
     */
    private fun init() {
        if (accounts == null) {
            synchronized(locker) {
                if (accounts == null) {
                    val builder =
                            GsonBuilder().registerTypeAdapter(EKAccount::class.java, InterfaceAdapter<EKAccount>())
                    val gson = builder.create()
                    // The empty-string default covers first use, when nothing has been stored yet.
                    val jsonStr = sharedPreference.getString("accounts", "")

                    // Gson returns null for an empty string, which is why the null check below
                    // falls back to a new empty list.
                    accounts = gson.fromJson<List<EKAccount>>(
                            jsonStr,
                            object : TypeToken<List<EKAccount>>() {}.type
                    ) as ArrayList<EKAccount>?
                    if (accounts == null) {
                        accounts = ArrayList()
                    }
                }
            }
        }
    }

    /**
     * The JSON adapter is registered under BitcoinAccount and EthereumAccount, so accounts of
     * those classes are written in the type/data form that init reads. apply writes to disk
     * asynchronously.
     */
    private fun save() {
        init()

        synchronized(locker) {
            sharedPreference.edit()
                    .putString(
                            "accounts",
                            GsonBuilder().registerTypeAdapter(BitcoinAccount::class.java, InterfaceAdapter<EKAccount>())
                                    .registerTypeAdapter(EthereumAccount::class.java, InterfaceAdapter<EKAccount>())
                                    .create().toJson(accounts)
                    ).apply()
        }
    }

    /**
     * A null networkType or address means that field is not filtered. For example, get(coinType)
     * returns every account of that coin type. filter returns a new list, so callers cannot change
     * the stored one.
     */
    fun get(coinType: CoinType, networkType: NetworkType? = null, address: String? = null): List<EKAccount> {
        init()

        synchronized(locker) {
            return accounts!!.filter { it.coinType == coinType &&
                                       (networkType == null || it.networkType == networkType) &&
                                       (address == null || it.address == address)
            }
        }
    }

    fun remove(account: EKAccount) {
        init()

        synchronized(locker) {
            accounts!!.remove(account)

            save()
        }
    }

    /**
     * Saves an empty JSON array, so later loads also start empty.
     */
    fun clear() {
        init()

        synchronized(locker) {
            accounts!!.clear()

            save()
        }
    }

    /**
     * Writes an object as {"type": its class name, "data": its fields} and reads it back by
     * loading that class by name. Renaming or moving an account class makes its stored entries
     * fail to load.
     */
    internal class InterfaceAdapter<T : Any> : JsonSerializer<T>, JsonDeserializer<T> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): T {
            // Each element is expected to be a JSON object holding the type and data members.
            var obj = json as JsonObject
            var typeElem: JsonElement = get(obj, "type")
            var dataElem: JsonElement = get(obj, "data")
            var actualType: Type = typeForName(typeElem)
            return context!!.deserialize(dataElem, actualType)
        }

        override fun serialize(src: T, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            var wrapper: JsonObject = JsonObject()
            wrapper.addProperty("type", src.javaClass.name)
            // A new Gson without this adapter is used here, so serializing the data does not call
            // this adapter again.
            wrapper.add("data", Gson().toJsonTree(src))
            return wrapper
        }

        private fun typeForName(typeElem: JsonElement): Type {
            try {
                // A class name that cannot be found is rethrown as JsonParseException, so the
                // whole load fails.
                return Class.forName(typeElem.asString)
            } catch (e: ClassNotFoundException) {
                throw JsonParseException(e)
            }
        }

        private fun get(wrapper: JsonObject, memberName: String): JsonElement {
            // A missing member also fails the load with JsonParseException.
            val elem = wrapper.get(memberName)
            if (elem == null)
                throw JsonParseException("no '$memberName' member found in what was expected to be an interface wrapper")
            return elem
        }
    }
}
