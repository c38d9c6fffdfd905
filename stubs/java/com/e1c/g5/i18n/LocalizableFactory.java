// Stand-in for the maker's localization library, which no registry serves: every text is its default string.
package com.e1c.g5.i18n;

import java.lang.reflect.Proxy;

/**
 * Creates implementations of {@link Localizable} interfaces.
 */
public final class LocalizableFactory {

    /**
     * Every method of the returned proxy answers the text of its {@link DefaultString}; the
     * methods of Object answer as for any object.
     */
    public static <T> T create(Class<T> messagesList) {
        Object proxy = Proxy.newProxyInstance(
            messagesList.getClassLoader(),
            new Class<?>[] {messagesList},
            (self, method, args) -> {
                DefaultString text = method.getAnnotation(DefaultString.class);
                if (null != text)
                    return text.value();
                switch (method.getName()) {
                    case "equals":
                        return self == args[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    case "toString":
                        return messagesList.getName();
                    default:
                        throw new UnsupportedOperationException(method.toString());
                }
            });
        return messagesList.cast(proxy);
    }

    private LocalizableFactory() {
    }
}
