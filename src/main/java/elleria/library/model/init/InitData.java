/*
 * Concrete navigation root whose nested filter type is what menu filters map to.
 */
package elleria.library.model.init;

public class InitData extends NavigationCommon {

    public static class NavigationFilter extends FilterCommon {

    }


}
