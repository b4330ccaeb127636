// Stand-in for the UC game SDK's event receiver base class: a game subclasses it and marks its
// handler methods with @Subscribe.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
