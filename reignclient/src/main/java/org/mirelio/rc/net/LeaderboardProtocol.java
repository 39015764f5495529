/*
 * Defines the leaderboard payloads: a Board snapshot for one tab and page sent server-to-client,
 * and a Request naming a tab and page sent client-to-server, both registered by registerPayloads.
 * Board delegates each ranked row to Row.write and Row.read and then carries an optional extra row
 * behind a presence flag. The Board writer and reader must keep identical field order and limits.
 */
package org.mirelio.rc.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server -> client leaderboard snapshot; client -> server a tab/page request. */
public final class LeaderboardProtocol {
    /**
     * Tab ids carried as plain ints in Board and Request; neither codec checks them against these
     * values.
     */
    public static final int TAB_POKEDEX = 0;
    public static final int TAB_SHINY = 1;
    /** Rows per page; caps the rows written and read. */
    public static final int PER_PAGE = 10;

    /** One ranked player. */
    public record Row(int rank, UUID id, String name, int a, int b) {
        /**
         * A null name is written as an empty string, and the limit of 32 matches Row.read.
         */
        static void write(class_9129 buffer, Row row) {
            buffer.method_10804(row.rank());
            buffer.method_10797(row.id());
            buffer.method_10788(row.name() == null ? "" : row.name(), 32);
            buffer.method_10804(row.a());
            buffer.method_10804(row.b());
        }

        static Row read(class_9129 buffer) {
            return new Row(buffer.method_10816(), buffer.method_10790(), buffer.method_10800(32),
                    buffer.method_10816(), buffer.method_10816());
        }
    }

    /**
     * A board snapshot for one tab. rows are this page only; you is an
     * optional extra row (null when absent).
     */
    public record Board(boolean open, int tab, int page, int pages, int players, int total, List<Row> rows, Row you)
            implements class_8710 {
        public static final class_8710.class_9154<Board> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("reignclient", "leaderboard"));
        public static final class_9139<class_9129, Board> CODEC = class_9139.method_56437(
                (buffer, board) -> {
                    buffer.method_52964(board.open);
                    buffer.method_10804(board.tab);
                    buffer.method_10804(board.page);
                    buffer.method_10804(board.pages);
                    buffer.method_10804(board.players);
                    buffer.method_10804(board.total);
                    // A null row list is sent as empty, and a list of 15 rows sends only the first
                    // 10.
                    List<Row> rows = board.rows == null ? List.of() : board.rows.subList(0, Math.min(PER_PAGE, board.rows.size()));
                    buffer.method_10804(rows.size());
                    for (Row row : rows) {
                        Row.write(buffer, row);
                    }
                    // The flag tells the reader whether a sixth block of row data follows; without
                    // it the optional row could not be told apart from the end of the payload.
                    buffer.method_52964(board.you != null);
                    if (board.you != null) {
                        Row.write(buffer, board.you);
                    }
                },
                buffer -> {
                    boolean open = buffer.readBoolean();
                    int tab = buffer.method_10816();
                    int page = buffer.method_10816();
                    int pages = buffer.method_10816();
                    int players = buffer.method_10816();
                    int total = buffer.method_10816();
                    // The count is clamped to PER_PAGE instead of being rejected; this writer
                    // never sends more than PER_PAGE rows, so the clamp changes no count it
                    // produces.
                    int count = Math.min(PER_PAGE, buffer.method_10816());
                    List<Row> rows = new ArrayList<>();
                    for (int index = 0; index < count; index++) {
                        rows.add(Row.read(buffer));
                    }
                    // A false flag yields a null you, matching the record's contract that you is
                    // absent.
                    Row you = buffer.readBoolean() ? Row.read(buffer) : null;
                    return new Board(open, tab, page, pages, players, total, rows, you);
                });

        @Override
        public class_8710.class_9154<Board> method_56479() {
            return TYPE;
        }
    }

    /** Player request: show this tab, this page. */
    public record Request(int tab, int page) implements class_8710 {
        public static final class_8710.class_9154<Request> TYPE = new class_8710.class_9154<>(
                class_2960.method_60655("reignclient", "leaderboard_request"));
        public static final class_9139<class_9129, Request> CODEC = class_9139.method_56437(
                (buffer, request) -> {
                    // Tab and page are sent unchanged, with no clamping on either side of this
                    // codec.
                    buffer.method_10804(request.tab);
                    buffer.method_10804(request.page);
                },
                buffer -> new Request(buffer.method_10816(), buffer.method_10816()));

        @Override
        public class_8710.class_9154<Request> method_56479() {
            return TYPE;
        }
    }

    /**
     * Registers Board only for server-to-client and Request only for client-to-server.
     */
    static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(Board.TYPE, Board.CODEC);
        PayloadTypeRegistry.playC2S().register(Request.TYPE, Request.CODEC);
    }

    /**
     * Only constants, nested records and registration; not instantiable.
     */
    private LeaderboardProtocol() {
    }
}
