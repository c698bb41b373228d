// Stands in for the value mapping of Firebase Realtime Database (com.google.firebase:firebase-database):
// turns the app's beans, maps, lists and plain values into the stored form and back, naming bean
// properties as Firebase does (getFoo()/setFoo() and isFoo() -> "foo", public fields by name).
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stored values are never changed once in the tree: a map of children (sorted in Firebase's key
 * order), or a String, Boolean, Long or Double leaf.
 */
final class Values {

    /** Firebase's child order: keys that are 32-bit integers first, by number, then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private Values() {
    }

    static Integer asInt(String key) {
        try {
            int i = Integer.parseInt(key);
            return String.valueOf(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static TreeMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    /** The stored form of a value the app writes; null (nothing) for null and for an empty map. */
    static Object toStored(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Long) return v;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        TreeMap<String, Object> map = newMap();
        if (v instanceof Map) {
            // Map keys of any type become text here through String.valueOf, while Firebase accepts
            // only String keys and throws on any other.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putStored(map, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof Collection || v.getClass().isArray()) {
            // Arrays are stored here like lists, under the keys "0", "1" and so on, while Firebase
            // refuses to serialize arrays and asks for a List.
            Object array = v instanceof Collection ? ((Collection<?>) v).toArray() : v;
            for (int i = 0; i < Array.getLength(array); i++) putStored(map, String.valueOf(i), Array.get(array, i));
        } else {
            // Annotations such as @Exclude and @PropertyName are not read here, so every public
            // getter and field is written under its derived name, unlike Firebase.
            for (Method getter : v.getClass().getMethods()) {
                String name = getterProperty(getter);
                if (name != null) putStored(map, name, call(getter, v));
            }
            for (Field field : v.getClass().getFields()) {
                if (isInstanceField(field)) putStored(map, field.getName(), read(field, v));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(TreeMap<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) map.put(key, stored);
    }

    /** Plain Java form, as DataSnapshot.getValue() gives it: maps, lists (for keys 0..n), leaves. */
    static Object toJava(Object v) {
        if (!(v instanceof Map)) return v;
        Map<?, ?> map = (Map<?, ?>) v;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = asInt((String) key);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toJava(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toJava(e.getValue()));
        return out;
    }

    /** A stored value read back as the given type (a bean, a boxed or primitive type, String, Map, List). */
    static Object convert(Object v, Type type) {
        Class<?> c = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (v == null) return null;
        // Lists and maps come back in plain form whatever their declared element type, so a List
        // of beans holds maps here, while Firebase converts each element to that type.
        if (c == Object.class || Map.class.isAssignableFrom(c) || Collection.class.isAssignableFrom(c)) return toJava(v);
        // Any leaf becomes text here, so a Long 5 gives "5", while Firebase throws when a
        // non-String value is read as a String.
        if (c == String.class && !(v instanceof Map)) return v.toString();
        if ((c == Boolean.class || c == boolean.class) && v instanceof Boolean) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == Long.class || c == long.class) return n.longValue();
            // intValue() keeps only the low 32 bits, so 4294967297 reads as 1, while Firebase
            // throws for a value outside the int range.
            if (c == Integer.class || c == int.class) return n.intValue();
            if (c == Double.class || c == double.class) return n.doubleValue();
            if (c == Float.class || c == float.class) return n.floatValue();
        }
        if (c.isEnum() && v instanceof String) return enumValue(c, (String) v);
        if (v instanceof Map && !c.isPrimitive() && !Number.class.isAssignableFrom(c)
                && c != String.class && c != Boolean.class) {
            return toBean((Map<?, ?>) v, c);
        }
        throw new IllegalArgumentException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    private static Object toBean(Map<?, ?> map, Class<?> c) {
        Object bean;
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " does not define a no-argument constructor", e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            Method setter = setter(c, key);
            if (setter != null) {
                call(setter, bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                continue;
            }
            Field field = field(c, key);
            if (field != null) {
                try {
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return bean;
    }

    /** "getFoo" / "isFoo" (boolean) -> "foo"; null when the method is no getter. */
    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        Class<?> r = m.getReturnType();
        if (name.startsWith("get") && name.length() > 3 && r != void.class) return property(name.substring(3));
        if (name.startsWith("is") && name.length() > 2 && (r == boolean.class || r == Boolean.class)) {
            return property(name.substring(2));
        }
        return null;
    }

    /** Firebase's naming: the leading run of upper-case letters becomes lower-case ("Target_id" -> "target_id"). */
    private static String property(String stripped) {
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static Method setter(Class<?> c, String key) {
        for (Method m : c.getMethods()) {
            String name = m.getName();
            if (!Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1 && name.startsWith("set")
                    && name.length() > 3 && property(name.substring(3)).equals(key)) {
                return m;
            }
        }
        return null;
    }

    /** A public field of that name, or a private one whose property has a public getter (as Firebase does). */
    private static Field field(Class<?> c, String key) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(key) && isInstanceField(f)
                        && (Modifier.isPublic(f.getModifiers()) || hasGetter(c, key))) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean hasGetter(Class<?> c, String key) {
        for (Method m : c.getMethods()) {
            if (key.equals(getterProperty(m))) return true;
        }
        return false;
    }

    private static boolean isInstanceField(Field f) {
        return !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers());
    }

    private static Object call(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not call " + m, e);
        }
    }

    private static Object read(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
