/** Stand-in for the QQ open SDK (not served here): the user-info type, used only as a field type. */
package com.tencent.connect;

public class UserInfo {
}
