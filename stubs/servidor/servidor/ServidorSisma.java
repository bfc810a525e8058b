// Stand-in for the company's Sisma web service, which the app syncs with and which cannot be had.
// A small HTTP server (POST /sisma/<metodo>, body {"params":[...]}, answer text/plain, the same
// protocol as online.WebService and online.ExecutaTransmissao) that keeps its data in a JSON file (stubs/servidor/dados.json, copied to a
// temp dir per run so each run starts clean) and does the work itself: registers devices, serves
// the configuration and master tables, filters the OS and checklist imports, stores what devices
// transmit and answers validation and "previous checklist" from what it received.
// Start: ServidorSisma.inicia(porta) from tests, or main [porta] [arquivo de dados].
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServidorSisma {

    /**
     * Context path prefix: the last path segment after it names the method, so
     * /sisma/transmissao_dados selects transmissao_dados.
     */
    public static final String SERVICO = "sisma";
    /**
     * Relative path, resolved against the JVM's working directory. It is only read, to make the
     * per-run copy, and is never written.
     */
    public static final File DADOS = new File("stubs/servidor/dados.json");

    // Services answered straight from a list of the data file.
    private static final Map<Integer, String> TABELAS = Map.ofEntries(
            Map.entry(1, "configuracao"), Map.entry(2, "usuarios"), Map.entry(3, "empresas"),
            Map.entry(4, "eventos"), Map.entry(5, "areasAtuacao"), Map.entry(6, "classesMecanicas"),
            Map.entry(7, "planosChecklist"), Map.entry(8, "itensPlanoChecklist"), Map.entry(9, "unidades"),
            Map.entry(10, "especies"), Map.entry(11, "terceiros"), Map.entry(20, "funcionarios"),
            Map.entry(21, "areasFuncionario"), Map.entry(22, "respostas"), Map.entry(23, "turnos"),
            Map.entry(24, "checklistTurnos"), Map.entry(25, "grupos"), Map.entry(26, "gruposPlanoChecklist"),
            Map.entry(29, "checklistClop"), Map.entry(30, "usuariosSetor"), Map.entry(31, "locais"),
            Map.entry(32, "checklistResponsaveis"), Map.entry(33, "responsaveisSetor"), Map.entry(34, "responsaveis"),
            Map.entry(35, "locaisSetor"), Map.entry(37, "centrosCusto"), Map.entry(38, "frotaUsoInicial"));

    // Species of each equipment service: own fleet, third-party fleet, cost centres.
    private static final Map<Integer, Set<String>> ESPECIES = Map.of(
            12, Set.of("1", "2"), 13, Set.of("5", "6"), 14, Set.of("4"),
            15, Set.of("1", "2"), 16, Set.of("5", "6"), 17, Set.of("4"));

    /**
     * Sent with status 200 for any service whose list comes out empty, in place of an empty JSON
     * array.
     */
    private static final String SEM_DADOS = "#Sem dados";

    /**
     * Used only by salva: the file is written pretty-printed with null members kept, while answers
     * use the compact toString of the elements.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    /**
     * The per-run copy that salva rewrites; the source file is left as it was.
     */
    private final File arquivo;
    /**
     * The whole data set, parsed once at start and then changed in place. It is the authority, and
     * the file only mirrors it. Top-level lists are looked up by name on each use, so a list
     * absent from the data makes that lookup return null.
     */
    private final JsonObject dados;
    private final HttpServer http;

    /** A failure answered with an HTTP status other than 200; the message is the body. */
    private static class Falha extends Exception {
        /**
         * HTTP status that atende sends in place of 200.
         */
        final int codigo;

        Falha(int codigo, String mensagem) {
            super(mensagem);
            this.codigo = codigo;
        }
    }

    /** Starts on porta (0: a free one) from a fresh copy of the data file. */
    public static ServidorSisma inicia(int porta) throws IOException {
        // Port 0 lets the system pick a free port; getPorta then tells which one it picked.
        return new ServidorSisma(porta, DADOS);
    }

    public ServidorSisma(int porta, File origem) throws IOException {
        // A new temporary directory on each construction, so two servers, or two runs, never share
        // a data file.
        arquivo = new File(Files.createTempDirectory("servidor-sisma").toFile(), "dados.json");
        Files.copy(origem.toPath(), arquivo.toPath());
        // Read from the copy just made, so memory and file start out equal.
        dados = JsonParser.parseString(Files.readString(arquivo.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Bound to the loopback address only, so only clients on the same machine can connect.
        // Backlog 0 leaves the queue length to the system.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        // Every path under /sisma/ reaches atende, which picks the method from the last segment.
        http.createContext("/" + SERVICO + "/", this::atende);
        http.start();
    }

    public int getPorta() {
        // The port actually bound, which differs from the argument when 0 was asked for.
        return http.getAddress().getPort();
    }

    public File getArquivo() {
        return arquivo;
    }

    public void para() {
        // Delay 0: stops at once, without waiting for exchanges still in progress.
        http.stop(0);
    }

    /** A list of the server's data (a copy), e.g. "checklists" or "dispositivos". */
    public synchronized JsonArray lista(String nome) {
        // Taken under the same monitor as atende, so a test never sees a list half-changed.
        // Changing the copy does not touch the server. A name missing from the data makes
        // getAsJsonArray return null, and deepCopy then throws NullPointerException.
        return dados.getAsJsonArray(nome).deepCopy();
    }

    public static void main(String[] args) throws IOException {
        // Port 8095 by default; a non-numeric first argument throws NumberFormatException before
        // anything starts.
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
        File origem = args.length > 1 ? new File(args[1]) : DADOS;
        ServidorSisma servidor = new ServidorSisma(porta, origem);
        System.out.println("Servidor Sisma em http://localhost:" + servidor.getPorta() + "/" + SERVICO
                + "/ (dados em " + servidor.getArquivo() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void atende(HttpExchange troca) throws IOException {
        // Stays 200 unless a failure below replaces it.
        int codigo = 200;
        String resposta;
        try {
            // Any other method, GET included, gets 405 before the body is read.
            if (!"POST".equals(troca.getRequestMethod())) {
                throw new Falha(405, "Use POST");
            }
            String caminho = troca.getRequestURI().getPath();
            // For example, /sisma/validacao_dados gives validacao_dados, while /sisma/ gives an
            // empty name, which falls through to the 404 below.
            String metodo = caminho.substring(caminho.lastIndexOf('/') + 1);
            // A body that is not a JSON object throws here and is answered with 500.
            JsonObject corpo = JsonParser.parseString(
                    new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Null when the body has no params. texto treats a null array as empty, so sincronismo
            // then fails parsing a null service number and the answer is 500.
            JsonArray params = corpo.getAsJsonArray("params");
            // Shared with lista, so requests never interleave their reads and writes of dados, and
            // tests read a consistent state.
            synchronized (this) {
                switch (metodo) {
                    // Both sync names take one path; the service number inside params chooses the
                    // data.
                    case "sincronismo_dados":
                    case "sincronismo_tabelas":
                        resposta = sincronismo(params);
                        break;
                    // Transmission stores records; validation, with the same body, only checks
                    // that they are held.
                    case "transmissao_dados":
                        resposta = transmissao(params, corpo, false);
                        break;
                    case "validacao_dados":
                        resposta = transmissao(params, corpo, true);
                        break;
                    default:
                        throw new Falha(404, "Método desconhecido: " + metodo);
                }
            }
        } catch (Falha f) {
            // Expected failures carry their own status and a readable message.
            codigo = f.codigo;
            resposta = f.getMessage();
        } catch (Exception e) {
            // Anything else, such as malformed JSON or a missing member, becomes 500 with the
            // exception's text as the body.
            codigo = 500;
            resposta = "Erro no servidor: " + e;
        }
        // The length is given in bytes, not characters, because messages such as Método contain
        // accented letters that take two bytes in UTF-8.
        byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        troca.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    /**
     * Rewrites the whole file from dados, so it must run after each change for the file to keep up
     * with memory.
     */
    private void salva() throws IOException {
        Files.writeString(arquivo.toPath(), gson.toJson(dados), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- sync

    private String sincronismo(JsonArray params) throws Exception {
        // The service number is at index 2 and the IMEI at index 4. A missing or non-numeric
        // service number throws and is answered with 500.
        int servico = Integer.parseInt(texto(params, 2));
        String imei = texto(params, 4);
        // Registration comes before the device check below, because it is the only call an unknown
        // device may make.
        if (servico == 1000) {
            return resposta(umaLista(registra(imei)));
        }
        // Every other service is refused with 403 until the IMEI has been registered through 1000.
        JsonObject dispositivo = dispositivo(imei);
        if (dispositivo == null) {
            throw new Falha(403, "Aparelho não registrado no servidor (IMEI " + imei + ").");
        }
        switch (servico) {
            case 1001:
                return resposta(umaLista(dispositivo));
            case 12:
            case 13:
            case 14:
                // The species set for 12 to 14 is also used by 15 to 17, so each description
                // service covers exactly the equipment that its paired equipment service returns.
                return resposta(equipamentos(ESPECIES.get(servico)));
            case 15:
            case 16:
            case 17:
                return resposta(descricoesFrota(ESPECIES.get(servico)));
            case 18:
            case 27:
                // Service 18 keeps idTela 99 and service 27 keeps 101. The same pairing holds for
                // 19 and 28 with the campos list.
                return resposta(daTela("telas", servico == 18 ? 99 : 101));
            case 19:
            case 28:
                return resposta(daTela("campos", servico == 19 ? 99 : 101));
            case 36:
                // Without a filter, every equipment's latest checklist is returned, with
                // conforming items dropped.
                return resposta(checklistsAnteriores(null));
            case 3000:
                // Both filtered imports read their filter array from index 6. A missing element
                // there throws, and the answer is 500.
                return resposta(ordensServico(params.get(6).getAsJsonArray()));
            case 3001:
                return resposta(checklistsAnteriores(params.get(6).getAsJsonArray()));
            default:
                String tabela = TABELAS.get(servico);
                if (tabela == null) {
                    throw new Falha(400, "Serviço desconhecido: " + servico);
                }
                // The live list is passed, but it is turned into text at once, so nothing outside
                // keeps a reference to it.
                return resposta(dados.getAsJsonArray(tabela));
        }
    }

    /**
     * An empty list becomes SEM_DADOS, and any other list its compact JSON text.
     */
    private static String resposta(JsonArray lista) {
        return lista.size() == 0 ? SEM_DADOS : lista.toString();
    }

    /**
     * Single-object answers (1000, 1001) are still sent as a one-element array.
     */
    private static JsonArray umaLista(JsonObject objeto) {
        JsonArray lista = new JsonArray();
        lista.add(objeto);
        return lista;
    }

    /**
     * Linear scan that returns the first record whose imei matches, or null when none does. It is
     * used both to authorize requests and to register devices.
     */
    private JsonObject dispositivo(String imei) {
        for (JsonElement e : dados.getAsJsonArray("dispositivos")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The device's record; an unknown device gets the lowest free collector number. */
    private JsonObject registra(String imei) throws Exception {
        // A null or whitespace-only IMEI is refused with 400 before any lookup.
        if (imei == null || imei.isBlank()) {
            throw new Falha(400, "IMEI não informado.");
        }
        JsonObject dispositivo = dispositivo(imei);
        // Registering twice is harmless: a known IMEI gets its existing record back, and nothing
        // is written.
        if (dispositivo != null) {
            return dispositivo;
        }
        // Duplicated collector numbers in the data collapse here, which does not change the
        // search.
        Set<Integer> usados = new HashSet<>();
        for (JsonElement e : dados.getAsJsonArray("dispositivos")) {
            usados.add(e.getAsJsonObject().get("coletor").getAsInt());
        }
        // Finds the lowest number not in use, starting at 1. For example, with 1, 2 and 4 taken,
        // the loop stops at 3.
        int coletor = 1;
        while (usados.contains(coletor)) {
            coletor++;
        }
        // Only after 1 to 999 are all taken does the loop reach 1000, which is refused with 409.
        if (coletor > 999) {
            throw new Falha(409, "Não há número de coletor livre.");
        }
        dispositivo = new JsonObject();
        dispositivo.addProperty("imei", imei);
        dispositivo.addProperty("coletor", coletor);
        // New devices start with filial "0" and an empty GPS configuration.
        dispositivo.addProperty("filial", "0");
        dispositivo.addProperty("jsonConfigGps", "");
        dados.getAsJsonArray("dispositivos").add(dispositivo);
        // Saved at once, since no other path of sincronismo writes the file.
        salva();
        return dispositivo;
    }

    private JsonArray equipamentos(Set<String> especies) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("equipamentos")) {
            // Species are compared as text, so a numeric codiespe in the data matches through its
            // string form.
            if (especies.contains(e.getAsJsonObject().get("codiespe").getAsString())) {
                lista.add(e);
            }
        }
        return lista;
    }

    /** The descriptions (iddesc) that the equipment of these species use. */
    private JsonArray descricoesFrota(Set<String> especies) {
        // Two passes. The first collects the iddesc of the selected equipment; the second keeps
        // only the descriptions whose codi is among them. For example, equipment with iddesc 7 and
        // 9 select only the descriptions 7 and 9.
        Set<String> usadas = new HashSet<>();
        for (JsonElement e : equipamentos(especies)) {
            usadas.add(e.getAsJsonObject().get("iddesc").getAsString());
        }
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("descricoesFrota")) {
            if (usadas.contains(e.getAsJsonObject().get("codi").getAsString())) {
                lista.add(e);
            }
        }
        return lista;
    }

    private JsonArray daTela(String nome, int idTela) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray(nome)) {
            // Matches on the numeric idTela, so a record that lacks the member throws and fails
            // the whole request.
            if (e.getAsJsonObject().get("idTela").getAsInt() == idTela) {
                lista.add(e);
            }
        }
        return lista;
    }

    // ---------------------------------------------------------------- imports

    /** Filter [codiespe, codidiv2, coditerc, numeequi, ...]: blank or null matches anything. */
    private static boolean mesmoEquipamento(JsonObject registro, JsonArray filtro) {
        // Filter positions 0 to 3 map to these record fields in order; position 4 and beyond are
        // left to the callers.
        String[] campos = {"codiEspe", "codiEmpr", "codiTerc", "numeEqui"};
        for (int i = 0; i < campos.length; i++) {
            String valor = texto(filtro, i);
            // A filter value that is given must equal the record's value as text. A record lacking
            // that field yields null and fails the match, while a blank filter value matches
            // anything. For example, ["1", "", "", "123"] accepts any company and third party for
            // species 1 and equipment 123.
            if (valor != null && !valor.isBlank() && !valor.equals(texto(registro, campos[i]))) {
                return false;
            }
        }
        return true;
    }

    /** Open work orders of the equipment and/or number asked for (3000). */
    private JsonArray ordensServico(JsonArray filtro) {
        // The work-order number shares index 4 with the plan code used by 3001.
        String numeOS = texto(filtro, 4);
        // Blank, null or "0" means no number was asked for, so only the equipment filter applies.
        boolean porNumero = numeOS != null && !numeOS.isBlank() && !numeOS.equals("0");
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("ordensServico")) {
            JsonObject os = e.getAsJsonObject();
            // Only records whose situacao is exactly "A" are returned. A record without situacao
            // gives null and is skipped.
            if ("A".equals(texto(os, "situacao")) && mesmoEquipamento(os, filtro)
                    && (!porNumero || numeOS.equals(texto(os, "numeOS")))) {
                lista.add(os);
            }
        }
        return lista;
    }

    /**
     * The latest received checklist of each equipment and plan, with its items described from the
     * plan (36: only the items not answered with a form's yes or N/A code, the defects the next
     * checklist inherits); with a filter [codiespe, codidiv2, coditerc, numeequi, codichec], only those of
     * that equipment (and plan, when given) (3001).
     */
    private JsonArray checklistsAnteriores(JsonArray filtro) {
        // Without a filter (service 36), no plan restriction applies.
        String codiChec = filtro != null ? texto(filtro, 4) : null;
        // Insertion-ordered, so each group keeps the position of its first checklist in the data,
        // whichever checklist later wins that group.
        Map<String, JsonObject> ultimos = new LinkedHashMap<>();
        for (JsonElement e : dados.getAsJsonArray("checklists")) {
            JsonObject checklist = e.getAsJsonObject();
            JsonArray itens = itens(texto(checklist, "chave"));
            // A header with no stored items is skipped, because the plan code exists only on the
            // items.
            if (itens.size() == 0) {
                continue;
            }
            // The plan is taken from the first stored item, so all items of one checklist are
            // assumed to share it.
            String plano = texto(itens.get(0).getAsJsonObject(), "codiChec");
            if (filtro != null && (!mesmoEquipamento(checklist, filtro)
                    || (codiChec != null && !codiChec.isBlank() && !codiChec.equals(plano)))) {
                continue;
            }
            // Grouping is by equipment id and plan together, so one equipment checked under two
            // plans yields two entries.
            String grupo = texto(checklist, "idEqui") + "|" + plano;
            JsonObject anterior = ultimos.get(grupo);
            // The comparison is strictly later, so with equal start times the checklist seen first
            // stays.
            if (anterior == null || inicio(checklist).after(inicio(anterior))) {
                ultimos.put(grupo, checklist);
            }
        }
        JsonArray lista = new JsonArray();
        for (JsonObject checklist : ultimos.values()) {
            // Only service 36 drops conforming items; 3001 passes null and keeps every item.
            lista.add(dadosChecklist(checklist, filtro == null ? respostasConformes() : null));
        }
        return lista;
    }

    /**
     * Every stored item under that checklist key, in stored order. A null key matches nothing.
     */
    private JsonArray itens(String chave) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("checklistItens")) {
            if (e.getAsJsonObject().get("chave").getAsString().equals(chave)) {
                lista.add(e);
            }
        }
        return lista;
    }

    private static Date inicio(JsonObject checklist) {
        try {
            // A fresh formatter on each call; the stored start must follow dd/MM/yyyy HH:mm:ss.
            return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(texto(checklist, "inicio"));
        } catch (ParseException e) {
            // A start that does not parse counts as the epoch, so any parseable start in the same
            // group wins over it.
            return new Date(0);
        }
    }

    /**
     * First record whose field equals valor as text. A null valor never matches.
     */
    private JsonObject procura(String lista, String campo, String valor) {
        for (JsonElement e : dados.getAsJsonArray(lista)) {
            if (valor != null && valor.equals(texto(e.getAsJsonObject(), campo))) {
                return e.getAsJsonObject();
            }
        }
        // Returns an empty object rather than null, so callers can read fields from it, each
        // coming out null.
        return new JsonObject();
    }

    /** The yes and N/A answer codes of the configured forms (JSON_CONFIG_FICHA_*, ';' for ','). */
    private Set<String> respostasConformes() {
        Set<String> codigos = new HashSet<>();
        // Only the first configuration record is read.
        for (Map.Entry<String, JsonElement> e : dados.getAsJsonArray("configuracao").get(0).getAsJsonObject().entrySet()) {
            String json = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            // The key prefix is matched in lower case. Null or empty values are skipped.
            if (e.getKey().startsWith("json_config_ficha_") && !json.isEmpty()) {
                // Each form's value is JSON written with ';' where ',' belongs, so every ';' is
                // replaced before parsing, including any inside string values.
                JsonObject ficha = JsonParser.parseString(json.replace(";", ",")).getAsJsonObject();
                // When a form lacks one of the two codes, null enters the set, and items with no
                // answer code are then dropped as well.
                codigos.add(texto(ficha, "codiRespSim"));
                codigos.add(texto(ficha, "codiRespNA"));
            }
        }
        return codigos;
    }

    /** A stored checklist in the app's DadosChecklist form; items answered with a code of semRespostas are left out. */
    private JsonObject dadosChecklist(JsonObject checklist, Set<String> semRespostas) {
        JsonArray itensRecebidos = itens(texto(checklist, "chave"));
        // Precondition: the checklist has at least one stored item, which checklistsAnteriores
        // ensures.
        String codiChec = texto(itensRecebidos.get(0).getAsJsonObject(), "codiChec");
        // A plan not found gives an empty object, so every cl* field below comes out null.
        JsonObject plano = procura("planosChecklist", "codickl", codiChec);
        long numeDocu = checklist.get("numeDocu").getAsLong();
        String inicio = texto(checklist, "inicio");
        String fim = texto(checklist, "fim");
        // An end that is missing, begins with "null" or is too short to hold the time falls back
        // to the start.
        if (fim == null || fim.startsWith("null") || fim.length() < 16) {
            fim = inicio;
        }

        JsonObject d = new JsonObject();
        d.addProperty("numeDocu", numeDocu);
        d.addProperty("coletor", texto(checklist, "coletor"));
        d.addProperty("chave", texto(checklist, "chave"));
        d.addProperty("docuDiv2", texto(checklist, "docuDiv2"));
        // Slices a start of the form dd/MM/yyyy HH:mm:ss: characters 0 to 10 give the date, and 11
        // to 16 give HH:mm without seconds. A start shorter than 16 characters throws.
        d.addProperty("dataInic", inicio.substring(0, 10));
        d.addProperty("horaInic", inicio.substring(11, 16));
        d.addProperty("dataFina", fim.substring(0, 10));
        d.addProperty("horaFina", fim.substring(11, 16));
        for (String campo : new String[]{"codiFunc", "idEqui", "codiEspe", "codiEmpr", "codiTerc", "numeEqui", "numeOS",
                "codiTurn", "obs", "codiUsua"}) {
            d.addProperty(campo, texto(checklist, campo));
        }
        d.addProperty("codiChec", codiChec);
        d.addProperty("clCodiEven", texto(plano, "codievento"));
        d.addProperty("clCodiArea", texto(plano, "codiarea"));
        d.addProperty("clCodiClme", texto(plano, "codiclme"));
        d.addProperty("clCodiGrre", texto(plano, "codigrre"));
        d.addProperty("clCodiUnid", texto(plano, "unid"));
        d.addProperty("clPeriodo", texto(plano, "periodo"));

        JsonArray itens = new JsonArray();
        for (JsonElement e : itensRecebidos) {
            JsonObject recebido = e.getAsJsonObject();
            // With a set of conforming codes, only the items still to be dealt with remain. An
            // answer can still appear with an empty item list.
            if (semRespostas != null && semRespostas.contains(texto(recebido, "codiResp"))) {
                continue;
            }
            // Order, group and description come from the plan's item; an item not in the plan
            // leaves them null.
            JsonObject itemPlano = itemPlano(codiChec, texto(recebido, "clItem"));
            JsonObject item = new JsonObject();
            item.addProperty("numeDocu", numeDocu);
            item.addProperty("codiChec", codiChec);
            item.addProperty("clGrupo", texto(itemPlano, "codiGrupo"));
            item.addProperty("clGrupoSeq", texto(itemPlano, "seqGrupo"));
            item.addProperty("clItem", texto(recebido, "clItem"));
            item.addProperty("clItemSeq", texto(itemPlano, "sequencia"));
            item.addProperty("clItemDesc", texto(itemPlano, "descricao"));
            item.addProperty("codiResp", texto(recebido, "codiResp"));
            item.addProperty("obs", texto(recebido, "obs"));
            // No back-office evaluation or OS is kept for an item.
            item.addProperty("avaliacao", "0");
            item.addProperty("motivoAvaliacao", "");
            item.addProperty("codidiv2OS", "0");
            item.addProperty("numeos", 0);
            item.addProperty("itemos", 0);
            item.addProperty("codidiv2Agend", "0");
            item.addProperty("numeosAgend", 0);
            item.addProperty("itemAgenda", 0);
            itens.add(item);
        }
        d.add("itens", itens);
        return d;
    }

    /**
     * Matches the plan code and the item code as text. A null item code matches nothing, and no
     * match gives an empty object.
     */
    private JsonObject itemPlano(String codiChec, String item) {
        for (JsonElement e : dados.getAsJsonArray("itensPlanoChecklist")) {
            JsonObject i = e.getAsJsonObject();
            if (codiChec.equals(texto(i, "codickl")) && item != null && item.equals(texto(i, "itemckl"))) {
                return i;
            }
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- transmission

    /**
     * Stores each record (or, for validation, checks that it holds it) and acknowledges it with
     * status 1, or 0 when malformed or not held; a pending notice (tipo 4) is only counted.
     */
    private String transmissao(JsonArray params, JsonObject corpo, boolean validacao) throws Exception {
        // Same device check as the sync services: the IMEI is at index 4 of params.
        JsonObject dispositivo = dispositivo(texto(params, 4));
        if (dispositivo == null) {
            throw new Falha(403, "Aparelho não registrado no servidor (IMEI " + texto(params, 4) + ").");
        }
        // Read even for validation, so every body must carry a numeric tipo.
        int tipo = corpo.get("tipo").getAsInt();
        JsonArray acks = new JsonArray();
        // Each record needs no, chave and dados. A record lacking one throws, and the whole batch
        // gets 500 with no acknowledgements.
        for (JsonElement e : corpo.getAsJsonArray("registros")) {
            JsonObject registro = e.getAsJsonObject();
            String no = registro.get("no").getAsString();
            String chave = registro.get("chave").getAsString();
            JsonArray valores = registro.get("dados").getAsJsonArray();
            boolean ok;
            // Validation never changes data, whatever the tipo.
            if (validacao) {
                ok = possui(no, chave, valores);
            } else if (tipo == 4) {
                // The counter starts at 0 for a device without one, so the first notice sets it to
                // 1. The record itself is not stored.
                int pendentes = dispositivo.has("pendentes") ? dispositivo.get("pendentes").getAsInt() : 0;
                dispositivo.addProperty("pendentes", pendentes + 1);
                ok = true;
            } else {
                // Any other tipo goes through grava, where the no member decides what is stored.
                ok = grava(no, chave, valores);
            }
            JsonObject ack = new JsonObject();
            ack.addProperty("no", no);
            ack.addProperty("chave", chave);
            // The device is told of each record separately, so one bad record does not block the
            // rest.
            ack.addProperty("status", ok ? 1 : 0);
            acks.add(ack);
        }
        // Written once per batch, after every record has been handled, even when only validating.
        salva();
        return acks.toString();
    }

    private boolean grava(String no, String chave, JsonArray v) {
        switch (no) {
            case "0": { // checklist header
                // The checklist key sits at index 7 of the header values.
                String chaveChecklist = texto(v, 7);
                // A header with fewer than 24 values or a blank key is refused with status 0, and
                // nothing changes.
                if (v.size() < 24 || chaveChecklist == null || chaveChecklist.isBlank()) {
                    return false;
                }
                // Sending the same checklist again replaces the stored header. Removing it before
                // adding also moves it to the end of the list.
                JsonObject anterior = remove("checklists", "chave", chaveChecklist, null, null);
                JsonObject c = new JsonObject();
                // A replaced header keeps its document number; only a new key takes the next
                // counter value.
                c.addProperty("numeDocu", anterior != null ? anterior.get("numeDocu").getAsLong() : proximoDocumento());
                c.addProperty("coletor", texto(v, 6));
                c.addProperty("chave", chaveChecklist);
                c.addProperty("documento", texto(v, 8));
                c.addProperty("codiFunc", texto(v, 9));
                c.addProperty("docuDiv2", texto(v, 10));
                c.addProperty("codiEspe", texto(v, 12));
                c.addProperty("codiEmpr", texto(v, 13));
                c.addProperty("codiTerc", texto(v, 14));
                c.addProperty("numeEqui", texto(v, 15));
                c.addProperty("idEqui", texto(v, 16));
                c.addProperty("inicio", texto(v, 17));
                c.addProperty("fim", texto(v, 18));
                c.addProperty("numeOS", texto(v, 19));
                c.addProperty("codiTurn", texto(v, 20));
                c.addProperty("obs", texto(v, 21));
                c.addProperty("codiUsua", texto(v, 22));
                c.addProperty("qtdItens", texto(v, 23));
                dados.getAsJsonArray("checklists").add(c);
                return true;
            }
            case "1": { // checklist item
                String chaveChecklist = texto(v, 7);
                String clItem = texto(v, 10);
                // An item needs 13 values, a checklist key at index 7 and an item code at index
                // 10.
                if (v.size() < 13 || chaveChecklist == null || chaveChecklist.isBlank() || clItem == null) {
                    return false;
                }
                // Replaces the earlier answer to the same item of the same checklist, so each item
                // keeps only the latest answer.
                remove("checklistItens", "chave", chaveChecklist, "clItem", clItem);
                JsonObject i = new JsonObject();
                i.addProperty("chave", chaveChecklist);
                // The transmitted record key is kept as id, apart from the checklist key.
                i.addProperty("id", chave);
                i.addProperty("documento", texto(v, 8));
                i.addProperty("codiChec", texto(v, 9));
                i.addProperty("clItem", clItem);
                i.addProperty("codiResp", texto(v, 11));
                i.addProperty("obs", texto(v, 12));
                dados.getAsJsonArray("checklistItens").add(i);
                return true;
            }
            case "500": // photo
            case "502": { // signature
                String lista = no.equals("500") ? "fotos" : "assinaturas";
                // Files are identified only by the record key; a blank one is refused.
                if (chave.isBlank()) {
                    return false;
                }
                // A file sent again under the same name replaces the earlier one.
                remove(lista, "nome", chave, null, null);
                JsonObject a = new JsonObject();
                a.addProperty("nome", chave);
                // The transmitted values are kept as sent, without being inspected.
                a.add("dados", v);
                dados.getAsJsonArray(lista).add(a);
                return true;
            }
            default:
                // Unknown record kinds are acknowledged with status 0 and not stored.
                return false;
        }
    }

    private boolean possui(String no, String chave, JsonArray v) {
        switch (no) {
            case "0":
                return acha("checklists", "chave", texto(v, 7), null, null) != null;
            case "1":
                // An item counts as held when a stored item matches the checklist key at index 7
                // and, as clItem, the value at index 8.
                return acha("checklistItens", "chave", texto(v, 7), "clItem", texto(v, 8)) != null;
            case "500":
                return acha("fotos", "nome", chave, null, null) != null;
            case "502":
                return acha("assinaturas", "nome", chave, null, null) != null;
            default:
                return false;
        }
    }

    private JsonObject acha(String lista, String campo, String valor, String campo2, String valor2) {
        for (JsonElement e : dados.getAsJsonArray(lista)) {
            JsonObject o = e.getAsJsonObject();
            // A null valor never matches. With a second field, a null valor2 is compared as the
            // text "null". The first match in list order is returned.
            if (valor != null && valor.equals(texto(o, campo)) && (campo2 == null || String.valueOf(valor2).equals(texto(o, campo2)))) {
                return o;
            }
        }
        return null;
    }

    private JsonObject remove(String lista, String campo, String valor, String campo2, String valor2) {
        // Only the first match is removed, and it is returned, so the caller can carry its values
        // into the replacement.
        JsonObject achado = acha(lista, campo, valor, campo2, valor2);
        if (achado != null) {
            dados.getAsJsonArray(lista).remove(achado);
        }
        return achado;
    }

    private long proximoDocumento() {
        // Post-increment: a stored 100 gives 100 and leaves 101 for the next header. A missing
        // counter throws.
        long numero = dados.get("proximoDocumento").getAsLong();
        dados.addProperty("proximoDocumento", numero + 1);
        return numero;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static String texto(JsonArray lista, int i) {
        // An absent array, an index past the end or a JSON null all give null, so short value
        // lists read as missing fields rather than failing.
        if (lista == null || i >= lista.size() || lista.get(i).isJsonNull()) {
            return null;
        }
        return lista.get(i).getAsString();
    }

    private static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        // A missing member and a JSON null both give null; numbers come back as their text.
        return valor == null || valor.isJsonNull() ? null : valor.getAsString();
    }
}
