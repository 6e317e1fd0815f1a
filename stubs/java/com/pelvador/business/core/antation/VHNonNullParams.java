// Stand-in for the business module's parameter annotation (the SDK's business module is not part of this repository).
package com.pelvador.business.core.antation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The annotated parameter must not be null. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface VHNonNullParams {
}
