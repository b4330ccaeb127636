// Stand-in for the UC game SDK's SDKParams: named parameters for the SDK calls.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
