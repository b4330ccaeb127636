/*
 * Keeps an ordered list of IEntity objects and answers lookups over it; the constructor seeds the
 * list with four defaults. AddEntity appends an entity unless an equal one is already listed.
 * HasImplementer checks interfaces by simple name across each entity's whole class and interface
 * hierarchy. GetEntities and GetEntity filter by runtime type in insertion order and skip null
 * entries.
 */
package com.bralazo.sdk;

import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.entities.initializer.HTTPRequest;
import com.bralazo.entities.initializer.Log;
import com.bralazo.entities.initializer.ScreenSizeReceiver;
import com.bralazo.sdk.maskview.MaskViewLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Entities {
    private ArrayList<IEntity> entityList = null;

    public Entities() {
        entityList = new ArrayList<>();
        entityList.add(new Log());
        entityList.add(new HTTPRequest());
        entityList.add(new MaskViewLogic());
        entityList.add(new ScreenSizeReceiver());
    }

    /**
     * Duplicates are detected with ArrayList.contains, which compares with equals, so an equal
     * entity is not added a second time.
     */
    public void AddEntity(IEntity entity) {
        if(entityList.contains(entity))
            return;

        entityList.add(entity);
    }

    /**
     * Matches on simple names only, so "IInitProvider" is found whichever package declares it. The
     * search returns on the first hit.
     */
    public boolean HasImplementer(String interfaceName) {
        for (IEntity entity : entityList) {
            // All interfaces of the class, its superclasses and their parent interfaces
            for (Class<?> aClass : getAllInterfaces(entity.getClass())) {
                String name = aClass.getSimpleName();
                if (name.equals(interfaceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<Class<?>> getAllInterfaces(Class<?> clazz) {
        Set<Class<?>> interfaces = new HashSet<>();
        while (clazz != null) {
            for (Class<?> anInterface : clazz.getInterfaces()) {
                addInterfaceAndParents(interfaces, anInterface);
            }
            // Walking up the superclasses picks up interfaces declared on parent classes, not only
            // those declared on the entity's own class.
            clazz = clazz.getSuperclass();
        }
        return interfaces;
    }

    private static void addInterfaceAndParents(Set<Class<?>> interfaces, Class<?> anInterface) {
        // Set.add returns false for an interface that is already collected, which stops the
        // recursion when two paths lead to the same parent interface.
        if (interfaces.add(anInterface)) {
            // 如果这个接口还有父接口，则递归添加
            for (Class<?> parentInterface : anInterface.getInterfaces()) {
                addInterfaceAndParents(interfaces, parentInterface);
            }
        }
    }

    public <T extends IEntity> ArrayList<T> GetEntities(Class<T> clz) {
        ArrayList<T> result = new ArrayList<>();
        for (IEntity entity : entityList) {
            if(entity == null)
                continue;

            if (clz.isInstance(entity)) {
                result.add(clz.cast(entity));
            }
        }
        return result;
    }

    /**
     * Returns the first match in list order, or null when no entity matches.
     */
    public <T extends IEntity> T GetEntity(Class<T> clz) {
        for (IEntity entity : entityList) {
            if(entity == null)
                continue;

            if (clz.isInstance(entity)) {
                return clz.cast(entity);
            }
        }
        return null;
    }
}
