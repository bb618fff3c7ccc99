/*
 * Resolves Android resource ids from names, either through Resources.getIdentifier or by
 * reflecting over the app's generated R class. getResourceData asks getResourceHolder for an
 * instance of the nested R class matching the resource type, then reads the named public field
 * from it. Holders are cached per type in a static map, so the reflective scan of R runs once for
 * each type that is found. A type that is not found is never cached and is scanned again on each
 * call.
 */
package com.mellerel.superutil;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class MResource {

    /**
     * Looks the name up in the app's own package; getIdentifier returns 0 when nothing matches,
     * which is logged under the error tag and still returned to the caller.
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();

        int id = context.getResources().getIdentifier(name, className, packageName);
        if (id == 0) {
            LogUtil.e(Constant.tagError, "getIdByName err=>  name  " + name
                    + "  className  " + className);
        }
        return id;
    }

    public static Object getResourceData(Context context, String resType,
                                                String resName) {
        try {
            Class<?> rClass = getResourceHolder(context, resType).getClass();//获得资源对应的id类
            Field field = rClass.getField(resName);//通过反射获得id字段名与获得id
            // For a static field the object argument is ignored, so passing the Class works. Any
            // failure returns null, including a missing field or a null holder (getClass on null
            // throws and is caught).
            return field.get(rClass);//获得id
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keyed by resource type such as "id" or "layout"; only successful lookups are stored.
     */
    private static HashMap<String, Object> resourceCache = new HashMap<String, Object>();

    private static Object getResourceHolder(Context context, String resType) {
        if (resourceCache.containsKey(resType)) {//如果已经获取过类文件
            return resourceCache.get(resType);
        }
        try {
            Class<?> rClass = Class.forName(context.getPackageName() + ".R");//通过反射获得R类
            Class<?>[] rClazz = rClass.getClasses();
            for (Class<?> clazz : rClazz) {
                int modifiers = clazz.getModifiers();
                String className = clazz.getName();
                String modifierStr = Modifier.toString(modifiers);//获得类修饰符
                // The nested class name must end in $ and resType, so "id" matches R.id and not a
                // package or another type whose name contains "id".
                if (modifierStr.contains("static") //如果类修饰符是静态的
                        && className.endsWith("$" + resType)) {//并且类对象就是要查找的资源类型
                    // Needs a public no-argument constructor on the nested class; if it throws,
                    // the loop ends and null is returned.
                    Object obj = clazz.getConstructor().newInstance();//初始化该类
                    resourceCache.put(resType, obj);//将其放入查找过的列表
                    return resourceCache.get(resType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
