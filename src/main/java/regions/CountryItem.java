package regions;

/**
 * A country of the country list (read by Gson): { "pais": { "nombre": ... } }.
 */
public class CountryItem {
    private Pais pais;

    public Pais getPais() { return pais; }

    public static class Pais {
        private String nombre;

        public String getNombre() { return nombre; }
    }
}
