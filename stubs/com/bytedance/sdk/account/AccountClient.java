// Stands in for the maker's account SDK, sign-in stand-in: it contacts no server and signs nobody in.
// com.bytedance.sdk.account.AccountClient: the SDK client a host hands out.
package com.bytedance.sdk.account;

public interface AccountClient {
}
