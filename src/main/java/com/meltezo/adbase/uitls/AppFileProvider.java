/*
 * Subclasses the AndroidX FileProvider unchanged, giving the app its own provider class.
 */
package com.meltezo.adbase.uitls;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {
}
