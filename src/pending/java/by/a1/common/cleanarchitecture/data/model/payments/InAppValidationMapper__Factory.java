/*
 * Toothpick factory for InAppValidationMapper, which has no dependencies, so createInstance
 * ignores the scope and calls the no-argument constructor. All annotation flags are false, and the
 * target scope is the one passed in.
 */
package by.a1.common.cleanarchitecture.data.model.payments;

import toothpick.Factory;
import toothpick.Scope;

public final class InAppValidationMapper__Factory implements Factory<InAppValidationMapper> {

        @Override
        public Scope getTargetScope(Scope scope) {
            return scope;
        }

        @Override
        public boolean hasProvidesReleasableAnnotation() {
            return false;
        }

        @Override
        public boolean hasProvidesSingletonAnnotation() {
            return false;
        }

        @Override
        public boolean hasReleasableAnnotation() {
            return false;
        }

        @Override
        public boolean hasScopeAnnotation() {
            return false;
        }

        @Override
        public boolean hasSingletonAnnotation() {
            return false;
        }

        @Override
        public InAppValidationMapper createInstance(Scope scope) {
            // Each call builds a new instance, and the factory caches nothing.
            InAppValidationMapper instance1 = new InAppValidationMapper();
      return instance1;
    }

}
