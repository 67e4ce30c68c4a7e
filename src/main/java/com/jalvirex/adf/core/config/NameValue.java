/*
 * Name and value pair used as an element of configuration arrays; equality rests on the name
 * alone.
 */
package com.jalvirex.adf.core.config;

/**
 * 该类用于作为集合中的值来描述属性名和属性值的最小数据装饰单元
 * 
 * 
 */
public class NameValue
{
    private String name  = "";
    private String value = "";

    public NameValue(String name, String value)
    {
        // Goes through the setters, which store the arguments unchanged, null included.
        setName(name);
        setValue(value);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String toJson()
    {
        StringBuilder sb = new StringBuilder(32);

        sb.append("{");
        // Text is inserted as-is, so ("k","v") renders {"k":"v"}.
        sb.append("\"" + name + "\":\"" + value + "\"");
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only names are compared: new NameValue("a","1") equals new NameValue("a","2"), in line
        // with hashCode, which also uses just the name.
        boolean rst = true;

        if (this != obj)
        {
            if (!(obj instanceof NameValue))
                rst = false;
            else
            {
                NameValue nv = (NameValue) obj;

                if (!name.equals(nv.name))
                    rst = false;
            }
        }

        return rst;
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        // Returns only the name, so printing a NameValue hides its value.
        return name;
    }
}
