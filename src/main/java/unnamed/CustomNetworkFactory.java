/*
 * Creates an ad-network adapter from a class name by reflection, using the class's no-argument
 * constructor. A null name returns null without loading anything. A name that is not found, or a
 * class that is not a BaseCustomNetWork, makes the call throw, and the caller turns that into a
 * failure.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.galvalor.stark.common.Preconditions;
import org.galvalor.stark.core.BaseCustomNetWork;

public class CustomNetworkFactory {

    /**
     * A single instance, used only to call instantiate.
     */
    private static CustomNetworkFactory instance = new CustomNetworkFactory();

    public static BaseCustomNetWork createNetwork(
            @Nullable String customNetWorkClass)
            throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        BaseCustomNetWork customAd;
        if (customNetWorkClass != null) {
            Class<? extends BaseCustomNetWork> customAdClass = Class
                    .forName(customNetWorkClass)
                    .asSubclass(BaseCustomNetWork.class);

            customAd = instance.instantiate(customAdClass);
        } else {
            customAd = null;
        }
        return customAd;
    }

    @NonNull
    private BaseCustomNetWork instantiate(@NonNull final Class<? extends BaseCustomNetWork> customAdClass)
            throws IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {

        Preconditions.checkNotNull(customAdClass);

        // A null parameter array selects the no-argument constructor.
        Constructor<? extends BaseCustomNetWork> constructor = customAdClass
                .getDeclaredConstructor((Class[]) null);
        // Lets a non-public constructor be used.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
