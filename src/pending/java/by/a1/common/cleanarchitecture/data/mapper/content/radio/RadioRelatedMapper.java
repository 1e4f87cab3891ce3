/*
 * Injectable holder of a RadioItemMapper, which is checked for null at construction; it defines no
 * mapping methods of its own.
 */
package by.a1.common.cleanarchitecture.data.mapper.content.radio;

import toothpick.InjectConstructor;

import unnamed.RuntimeChecks;

@InjectConstructor
public final class RadioRelatedMapper
{

    public final RadioItemMapper radioItemMapper;

    public RadioRelatedMapper(RadioItemMapper radioItemMapper)
    {
        RuntimeChecks.checkNotNullParameter("radioItemMapper", radioItemMapper);
        this.radioItemMapper = radioItemMapper;
    }
}
