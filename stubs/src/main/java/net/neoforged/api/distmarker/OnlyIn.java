// Stand-in for NeoForge's net.neoforged.api.distmarker.OnlyIn: marks members that exist only on one side.
package net.neoforged.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
