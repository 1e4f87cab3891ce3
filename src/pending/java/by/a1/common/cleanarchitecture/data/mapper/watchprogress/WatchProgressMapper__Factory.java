/*
 * Toothpick factory that builds WatchProgressMapper by taking a ContentTypedItemMapper from the
 * scope it receives and passing it to the constructor. Every annotation flag returns false and the
 * target scope is the scope passed in, so the factory adds no scoping, singleton or release rules
 * of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.watchprogress;

import by.a1.common.cleanarchitecture.data.mapper.content.base.ContentTypedItemMapper;

import toothpick.Factory;
import toothpick.Scope;

public final class WatchProgressMapper__Factory implements Factory<WatchProgressMapper> {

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
        public WatchProgressMapper createInstance(Scope scope) {
            // Resolved from the same scope that createInstance receives; each call constructs a
            // new mapper around it.
            ContentTypedItemMapper contentTypedItemMapper = getTargetScope(scope).getInstance(ContentTypedItemMapper.class);
      WatchProgressMapper instance1 = new WatchProgressMapper(contentTypedItemMapper);
      return instance1;
    }

}
