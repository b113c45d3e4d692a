/*
 * Defines a fixed set of Language constants. Each is an anonymous implementation whose
 * getLanguageCode returns a constant three-letter lowercase code. As interface fields they are
 * implicitly public, static and final, so every caller shares the same instances. None of them
 * overrides equals, so each is equal only to itself.
 */
package com.garvetor.poi.vm.mpm.models;

public interface Language {

    /**
     * Each shown constant returns a fixed, non-null string.
     */
    String getLanguageCode();

    /**
     * The codes for the named languages follow ISO 639-2 terminology form, for example fra for
     * French and deu for German.
     */
    Language FRENCH = new Language() {
        public String getLanguageCode() {
            return "fra";
        }
    };

    Language GERMAN = new Language() {
        public String getLanguageCode() {
            return "deu";
        }
    };

    Language SPANISH = new Language() {
        public String getLanguageCode() {
            return "spa";
        }
    };

    Language ITALIAN = new Language() {
        public String getLanguageCode() {
            return "ita";
        }
    };

    Language ENGLISH = new Language() {
        public String getLanguageCode() {
            return "eng";
        }
    };

    Language CZECH = new Language() {
        public String getLanguageCode() {
            return "ces";
        }
    };
    Language DANISH = new Language() {
        public String getLanguageCode() {
            return "dan";
        }
    };
    Language DUTCH = new Language() {
        public String getLanguageCode() {
            return "nld";
        }
    };
    Language FINISH = new Language() {
        public String getLanguageCode() {
            return "fin";
        }
    };
    Language NORWEGIAN = new Language() {
        public String getLanguageCode() {
            return "nor";
        }
    };
    Language POLISH = new Language() {
        public String getLanguageCode() {
            return "pol";
        }
    };
    Language PORTUGUESE = new Language() {
        public String getLanguageCode() {
            return "por";
        }
    };
    Language SWEDISH = new Language() {
        public String getLanguageCode() {
            return "swe";
        }
    };

    Language ROMANIAN = new Language() {
        public String getLanguageCode() {
            return "ron";
        }
    };

    Language TURKISH = new Language() {
        public String getLanguageCode() {
            return "tur";
        }
    };

    /**
     * INT returns int, which is not a language code like the others above.
     */
    Language INT = new Language() {
        @Override
        public String getLanguageCode() {
            return "int";
        }
    };
}
