package model;

/** One main function of the login config: its code (name), label and position. */
public class AlarmFunction {

    private String name;
    private String nombre;
    private String sort;

    public AlarmFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNombre() {
        return nombre;
    }

    public String getSort() {
        return sort;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlarmFunction && name != null && name.equals(((AlarmFunction) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
