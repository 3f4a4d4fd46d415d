// Stand-in: stands for the vision SDK's account (token authorisation) host piece. It is only handed
// to Platform.Impl; no member of it is used in the tree.
package com.mapbox.vision.mobile.core.account

class AccountManager
