/*
 * Ethereum provider for pages shown in FlatunWebView. FlatunWebViewClient inlines this file in a
 * script tag before the page's own scripts. It defines window.ethereum on top of the bridge the
 * web view adds as window.android, and the four functions through which the native side answers:
 * sendResponse, sendError, sendErrorResponseFromNative and sendResponseOfIsPermissionGranted.
 */
(function () {
    'use strict';

    if (window.ethereum && window.ethereum.isFlatun) {
        return;
    }

    var bridge = window.android;
    var pending = {};
    var listeners = {};
    var nextRequestId = 1;
    var nextRpcId = 1;

    function log(message) {
        try {
            if (bridge.isVLogEnabled()) {
                console.log('[flatun] ' + message);
            }
        } catch (e) {
            // logging is optional
        }
    }

    function rpcError(code, message) {
        var error = new Error(message);
        error.code = code;
        return error;
    }

    // Keeps the promise callbacks of a request until the native side answers with its id.
    function register(resolve, reject) {
        var requestId = 'flatun-' + (nextRequestId++);
        pending[requestId] = { resolve: resolve, reject: reject };
        return requestId;
    }

    function settle(requestId, error, result) {
        var request = pending[requestId];
        if (!request) {
            log('no pending request ' + requestId);
            return;
        }
        delete pending[requestId];
        if (error) {
            var e = rpcError(error.code, error.message || 'request failed');
            if (error.data !== undefined) {
                e.data = error.data;
            }
            request.reject(e);
        } else {
            request.resolve(result);
        }
    }

    function emit(event, value) {
        (listeners[event] || []).slice().forEach(function (listener) {
            try {
                listener(value);
            } catch (e) {
                log('listener of ' + event + ' failed: ' + e);
            }
        });
    }

    // The native side lists accounts as "['0x...']", with single quotes.
    function accounts() {
        return JSON.parse(String(bridge.accountsToNative()).replace(/'/g, '"'));
    }

    function networkVersion() {
        return String(bridge.versionToNative());
    }

    // "0x1f" or "31" to "31": the native side reads numbers as decimal text.
    function toDecimal(value) {
        if (value === undefined || value === null || value === '') {
            return null;
        }
        var text = String(value);
        if (!/^0x/i.test(text)) {
            return text;
        }
        var digits = [0];
        text.slice(2).split('').forEach(function (hexDigit) {
            var carry = parseInt(hexDigit, 16);
            if (isNaN(carry)) {
                throw rpcError(-32602, 'invalid hex number ' + value);
            }
            for (var i = 0; i < digits.length; i++) {
                var d = digits[i] * 16 + carry;
                digits[i] = d % 10;
                carry = Math.floor(d / 10);
            }
            while (carry > 0) {
                digits.push(carry % 10);
                carry = Math.floor(carry / 10);
            }
        });
        return digits.reverse().join('');
    }

    function isAddress(value) {
        return typeof value === 'string' && /^0x[0-9a-fA-F]{40}$/.test(value);
    }

    // A 0x-hex message that is UTF-8 text is signed as that text; anything else as it stands.
    function messageText(message) {
        if (typeof message === 'string' && /^0x([0-9a-fA-F]{2})*$/.test(message)) {
            try {
                return decodeURIComponent(message.slice(2).replace(/(..)/g, '%$1'));
            } catch (e) {
                return message;
            }
        }
        return message;
    }

    function nativeRequest(call) {
        return new Promise(function (resolve, reject) {
            call(register(resolve, reject));
        });
    }

    function request(args) {
        var method = args && args.method;
        var params = (args && args.params) || [];
        log('request ' + method);
        try {
            switch (method) {
                case 'eth_accounts':
                    return Promise.resolve(accounts());
                case 'eth_coinbase':
                    return Promise.resolve(accounts()[0] || null);
                case 'net_version':
                    return Promise.resolve(networkVersion());
                case 'eth_chainId':
                    return Promise.resolve('0x' + parseInt(networkVersion(), 10).toString(16));
                case 'eth_requestAccounts':
                    return nativeRequest(function (requestId) {
                        bridge.requestAccountsToNative(requestId);
                    }).then(function (result) {
                        emit('accountsChanged', result);
                        return result;
                    });
                case 'eth_sendTransaction':
                    var tx = params[0] || {};
                    return nativeRequest(function (requestId) {
                        bridge.sendTransactionToNative(requestId, tx.from, tx.to || '',
                            toDecimal(tx.value), toDecimal(tx.gas || tx.gasLimit), toDecimal(tx.gasPrice),
                            tx.data || null, toDecimal(tx.nonce));
                    });
                case 'personal_sign':
                    // [message, address]; some pages send them the other way round
                    var message = params[0];
                    var address = params[1];
                    if (isAddress(message) && !isAddress(address)) {
                        message = params[1];
                        address = params[0];
                    }
                    return nativeRequest(function (requestId) {
                        bridge.personalSignToNative(requestId, address, messageText(message));
                    });
                case 'eth_sign':
                    return nativeRequest(function (requestId) {
                        bridge.personalSignToNative(requestId, params[0], messageText(params[1]));
                    });
                default:
                    var payload = { jsonrpc: '2.0', id: nextRpcId++, method: method, params: params };
                    return nativeRequest(function (requestId) {
                        bridge.sendJsonRpcRequest(requestId, JSON.stringify(payload));
                    });
            }
        } catch (e) {
            return Promise.reject(e.code !== undefined ? e : rpcError(-32603, String(e && e.message || e)));
        }
    }

    function sendAsync(payload, callback) {
        if (Array.isArray(payload)) {
            Promise.all(payload.map(function (single) {
                return new Promise(function (resolve) {
                    sendAsync(single, function (error, response) {
                        resolve(response || { id: single.id, jsonrpc: '2.0', error: error });
                    });
                });
            })).then(function (responses) {
                callback(null, responses);
            });
            return;
        }
        request(payload).then(function (result) {
            callback(null, { id: payload.id, jsonrpc: '2.0', result: result });
        }, function (error) {
            callback(error, { id: payload.id, jsonrpc: '2.0', error: { code: error.code, message: error.message } });
        });
    }

    var ethereum = {
        isFlatun: true,

        request: request,

        sendAsync: sendAsync,

        // send(method, params) gives a promise; send(payload, callback) is sendAsync; send(payload)
        // answers at once, which only the calls that need no network can do.
        send: function (methodOrPayload, paramsOrCallback) {
            if (typeof methodOrPayload === 'string') {
                return request({ method: methodOrPayload, params: paramsOrCallback });
            }
            if (typeof paramsOrCallback === 'function') {
                return sendAsync(methodOrPayload, paramsOrCallback);
            }
            var result;
            switch (methodOrPayload.method) {
                case 'eth_accounts':
                    result = accounts();
                    break;
                case 'eth_coinbase':
                    result = accounts()[0] || null;
                    break;
                case 'net_version':
                    result = networkVersion();
                    break;
                default:
                    throw rpcError(-32601, methodOrPayload.method + ' needs a callback');
            }
            return { id: methodOrPayload.id, jsonrpc: '2.0', result: result };
        },

        enable: function () {
            return request({ method: 'eth_requestAccounts' });
        },

        isPermissionGranted: function () {
            return nativeRequest(function (requestId) {
                bridge.isPermissionGrantedToNative(requestId);
            });
        },

        on: function (event, listener) {
            (listeners[event] = listeners[event] || []).push(listener);
            return ethereum;
        },

        removeListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) {
                return l !== listener;
            });
            return ethereum;
        },

        // Called by the native side.
        sendResponse: function (requestId, result) {
            settle(requestId, null, result);
        },

        // An error that is null stands for a JSON-RPC result of null.
        sendError: function (requestId, error) {
            settle(requestId, error, null);
        },

        sendErrorResponseFromNative: function (requestId, errorJson) {
            var error;
            try {
                error = JSON.parse(errorJson);
            } catch (e) {
                error = { code: -32603, message: String(errorJson) };
            }
            settle(requestId, error || { code: -32603, message: 'request failed' }, null);
        },

        sendResponseOfIsPermissionGranted: function (requestId, granted) {
            settle(requestId, null, granted === true);
        }
    };

    Object.defineProperty(ethereum, 'selectedAddress', {
        get: function () {
            try {
                return accounts()[0] || null;
            } catch (e) {
                return null;
            }
        }
    });

    Object.defineProperty(ethereum, 'networkVersion', {
        get: function () {
            try {
                return networkVersion();
            } catch (e) {
                return null;
            }
        }
    });

    window.ethereum = ethereum;
})();
