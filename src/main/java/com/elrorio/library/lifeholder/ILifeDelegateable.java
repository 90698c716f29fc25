/*
 * LifeHolder.lifeEnd calls onLifeEnd on each attached implementer that is still reachable.
 */
package com.elrorio.library.lifeholder;

public interface ILifeDelegateable {
    void onLifeEnd();
}
