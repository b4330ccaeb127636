/*
 * Provider returning the package variant type as a string.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IGetPackageVariantTypeProvider extends IEntity {
    String GetPackageVariantType(Activity activity);
}
