/*
 * Stand-in for the payment terminal behind the TIM SDK: keeps the connection, login, shift and the
 * transactions of the day, answers each request from what it is given, and prints text receipts.
 * Fixed-IP mode only records the address; nothing is reached over the network.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.CardReaderStatus;
import com.velneria.timapi.constants.ConnectionMode;
import com.velneria.timapi.constants.ConnectionStatus;
import com.velneria.timapi.constants.Currency;
import com.velneria.timapi.constants.Cvm;
import com.velneria.timapi.constants.ManagementStatus;
import com.velneria.timapi.constants.PrintFlag;
import com.velneria.timapi.constants.Recipient;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.TransactionStatus;
import com.velneria.timapi.constants.TransactionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

final class TerminalDevice {
    /** The card the stand-in reads for every transaction. */
    private static final CardData CARD = new CardData("DEBIT", "XXXX XXXX XXXX 0042");
    /** Up to this amount (minor units) the card pays without PIN. */
    private static final long NO_CVM_LIMIT = 8000;

    private final TerminalSettings settings;
    private final String terminalId;
    /** Committed transactions since the last balance. */
    private final List<Entry> journal = new ArrayList<>();
    private String posId = "";
    private List<PrintOption> printOptions = Collections.emptyList();
    private String address;
    private boolean connected;
    private boolean loggedIn;
    private boolean shiftOpen;
    private boolean underWay;
    private boolean cancelled;
    private long actSeqCounter;
    private long transSeq;
    private Entry pending;

    private static final class Entry {
        final TransactionType type;
        final long seq;
        final Amount amount;
        final Amount tip;
        final long total;
        /** What the transaction adds to the day's total: purchases add, credits and reversals take off. */
        final long signed;
        final PrintData printData;
        boolean reversed;

        Entry(TransactionType type, long seq, Amount amount, Amount tip, long total, long signed, PrintData printData) {
            this.type = type;
            this.seq = seq;
            this.amount = amount;
            this.tip = tip;
            this.total = total;
            this.signed = signed;
            this.printData = printData;
        }
    }

    TerminalDevice(TerminalSettings settings) {
        this.settings = settings;
        this.terminalId = settings.getTerminalId() != null ? settings.getTerminalId() : "10000001";
    }

    synchronized void setPosId(String posId) {
        this.posId = posId;
    }

    synchronized void setPrintOptions(List<PrintOption> printOptions) {
        this.printOptions = printOptions;
    }

    synchronized TerminalStatus status() {
        String display = !connected ? "Not connected"
                : underWay ? "Present card"
                : pending != null ? "Approved " + new Amount(pending.total, pending.amount.getCurrency())
                : loggedIn ? "Ready" : "Connected " + address;
        return new TerminalStatus(
                !connected ? ConnectionStatus.DISCONNECTED : loggedIn ? ConnectionStatus.LOGGED_IN : ConnectionStatus.CONNECTED,
                underWay ? TransactionStatus.IN_PROGRESS : pending != null ? TransactionStatus.WAITING_FOR_COMMIT : TransactionStatus.IDLE,
                shiftOpen ? ManagementStatus.SHIFT_OPEN : ManagementStatus.SHIFT_CLOSED,
                underWay ? CardReaderStatus.WAITING_FOR_CARD : CardReaderStatus.IDLE,
                Collections.singletonList(display));
    }

    synchronized void connect() throws TimException {
        if (settings.getConnectionMode() == ConnectionMode.ON_FIX_IP) {
            if (settings.getConnectionIPString() == null) {
                throw new TimException(ResultCode.CONNECTION_FAILED, "No terminal address");
            }
            address = settings.getConnectionIPString() + ":" + settings.getConnectionIPPort();
        } else {
            address = "by broadcast";
        }
        connected = true;
    }

    /** A transaction waiting for commit is rolled back. */
    synchronized void disconnect() {
        connected = false;
        loggedIn = false;
        pending = null;
    }

    synchronized void login() throws TimException {
        requireConnected();
        loggedIn = true;
    }

    synchronized void logout() {
        loggedIn = false;
    }

    synchronized ActivateResponse activate() throws TimException {
        requireLogin();
        shiftOpen = true;
        return new ActivateResponse(++actSeqCounter);
    }

    synchronized DeactivateResponse deactivate() throws TimException {
        requireLogin();
        shiftOpen = false;
        return new DeactivateResponse();
    }

    /** Marks a transaction under way until its answer is given. */
    synchronized void begin() {
        underWay = true;
        cancelled = false;
    }

    synchronized void cancel() {
        if (underWay) {
            cancelled = true;
        }
    }

    synchronized TransactionResponse transaction(TransactionType type, TransactionRequest request) throws TimException {
        underWay = false;
        requireLogin();
        if (cancelled) {
            throw new TimException(ResultCode.CANCELLED, "Transaction cancelled");
        }
        if (pending != null) {
            throw new TimException(ResultCode.TRANSACTION_PENDING, "Transaction " + pending.seq + " waits for commit");
        }
        Amount amount = request.getAmount();
        Amount tip = request.getAmountTip();
        Entry original = null;
        if (type == TransactionType.REVERSAL) {
            Long reversed = request.getTransactionData() == null ? null : request.getTransactionData().getTransSeq();
            for (Entry entry : journal) {
                if (entry.type != TransactionType.REVERSAL && !entry.reversed && Objects.equals(entry.seq, reversed)) {
                    original = entry;
                }
            }
            if (original == null) {
                throw new TimException(ResultCode.UNKNOWN_TRANSACTION, "No transaction " + reversed + " to reverse");
            }
            amount = original.amount;
            tip = original.tip;
        }
        long seq = ++transSeq;
        long total = amount.getAmount() + (tip == null ? 0 : tip.getAmount());
        Currency currency = amount.getCurrency();
        TransactionInformation info = new TransactionInformation(seq, seq,
                String.format(Locale.ROOT, "%s%06d", terminalId, seq),
                String.format(Locale.ROOT, "%tY%<tm%<td%06d", System.currentTimeMillis(), seq),
                String.format(Locale.ROOT, "%06d", Math.floorMod(Objects.hash(terminalId, seq, total), 1000000)),
                total > NO_CVM_LIMIT ? Cvm.PIN : Cvm.NO_CVM);

        List<String> lines = new ArrayList<>(Arrays.asList(type.name(), CARD.getBrandName(), CARD.getCardNumberPrintable(),
                "Amount\t" + amount));
        if (tip != null) {
            lines.add("Tip\t" + tip);
        }
        lines.addAll(Arrays.asList("Total\t" + new Amount(total, currency), "Trx seq\t" + seq,
                "Auth code\t" + info.getAuthCode(), "Ref\t" + info.getSixTrxRefNum()));
        if (original != null) {
            lines.add("Reverses trx seq\t" + original.seq);
        }
        PrintData printData = new PrintData(Arrays.asList(
                receipt(Recipient.CARDHOLDER, lines, "Cardholder copy"),
                receipt(Recipient.MERCHANT, lines, "Merchant copy")));

        long signed = original != null ? -original.signed : type == TransactionType.CREDIT ? -total : total;
        Entry entry = new Entry(type, seq, amount, tip, total, signed, printData);
        if (original != null || settings.isAutoCommit()) {
            journal.add(entry);
            if (original != null) {
                original.reversed = true;
            }
        } else {
            pending = entry;
        }
        return new TransactionResponse(amount, tip, printData, info, CARD);
    }

    synchronized PrintData commit() throws TimException {
        Entry entry = takePending();
        journal.add(entry);
        return entry.printData;
    }

    synchronized PrintData rollback() throws TimException {
        takePending();
        return new PrintData(Collections.emptyList());
    }

    /** Day closing: the committed transactions summed per type and currency; the day starts anew. */
    synchronized BalanceResponse balance() throws TimException {
        requireLogin();
        List<String> lines = new ArrayList<>(Arrays.asList("BALANCE", "Transactions\t" + journal.size()));
        for (Currency currency : Currency.values()) {
            long net = 0;
            boolean any = false;
            for (TransactionType type : TransactionType.values()) {
                int count = 0;
                long sum = 0;
                for (Entry entry : journal) {
                    if (entry.type == type && entry.amount.getCurrency() == currency) {
                        count++;
                        sum += entry.total;
                        net += entry.signed;
                    }
                }
                if (count > 0) {
                    any = true;
                    lines.add(type + " x" + count + "\t" + new Amount(sum, currency));
                }
            }
            if (any) {
                lines.add("Total\t" + new Amount(net, currency));
            }
        }
        journal.clear();
        return new BalanceResponse(new PrintData(Collections.singletonList(receipt(Recipient.MERCHANT, lines, null))));
    }

    private Entry takePending() throws TimException {
        requireLogin();
        if (pending == null) {
            throw new TimException(ResultCode.NO_TRANSACTION_PENDING, "No transaction waits for commit");
        }
        Entry entry = pending;
        pending = null;
        return entry;
    }

    private void requireConnected() throws TimException {
        if (!connected) {
            throw new TimException(ResultCode.NOT_CONNECTED, "Terminal not connected");
        }
    }

    private void requireLogin() throws TimException {
        requireConnected();
        if (!loggedIn) {
            throw new TimException(ResultCode.NOT_LOGGED_IN, "Not logged in");
        }
    }

    /** Lines "label\tvalue" are printed with the value flush right at the recipient's print width. */
    private Receipt receipt(Recipient recipient, List<String> lines, String footer) {
        PrintOption option = null;
        for (PrintOption candidate : printOptions) {
            if (candidate.getRecipient() == recipient || (option == null && candidate.getRecipient() == Recipient.BOTH)) {
                option = candidate;
            }
        }
        int width = option == null ? 40 : option.getPrintWidth();
        List<String> all = new ArrayList<>();
        if (option == null || !option.getPrintFlags().contains(PrintFlag.SUPPRESS_HEADER)) {
            all.addAll(Arrays.asList("Terminal\t" + terminalId, "POS\t" + posId));
        }
        all.addAll(lines);
        if (footer != null) {
            all.add(footer);
        }
        StringBuilder text = new StringBuilder();
        for (String line : all) {
            int tab = line.indexOf('\t');
            if (tab >= 0) {
                String label = line.substring(0, tab);
                String value = line.substring(tab + 1);
                line = label + " ".repeat(Math.max(1, width - label.length() - value.length())) + value;
            }
            text.append(line).append('\n');
        }
        return new Receipt(recipient, text.toString());
    }
}
