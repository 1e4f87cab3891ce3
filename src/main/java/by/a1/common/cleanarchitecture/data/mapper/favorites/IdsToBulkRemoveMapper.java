/*
 * Injectable class that Toothpick builds through its generated factory; it encodes an id list as
 * one comma-separated request argument.
 */
package by.a1.common.cleanarchitecture.data.mapper.favorites;

import java.util.List;

import toothpick.InjectConstructor;

@InjectConstructor
public final class IdsToBulkRemoveMapper {

    /**
     * For example, [3, 7, 12] gives "3,7,12".
     */
    public final String map(List<Integer> ids) {
        StringBuilder encoded = new StringBuilder();
        for (Integer id : ids) {
            if (encoded.length() > 0) encoded.append(',');
            encoded.append(id);
        }
        return encoded.toString();
    }
}
