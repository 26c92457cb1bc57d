/*
 * Registers the app module's own mapper, so that binding lookups for its layouts reach that
 * mapper.
 */
package androidx.databinding;

/**
 * The app's merged data-binding mapper, as the data-binding compiler writes it; DataBindingUtil
 * creates it by this name.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalvanix.DataBinderMapperImpl());
  }
}
