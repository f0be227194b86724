/*
 * Parses and tab-completes the /heights command. The carry branch is handled first for any player
 * without a permission check and is routed to an injected handler; every other subcommand needs
 * the admin permission. Showing settings and changing min or max go through LiveHeightSettings,
 * which builds, saves and then publishes a bound. Player subcommands either describe a player
 * through PlayerHeights or pass a scale to the injected HeightSetter, with the sender as reply
 * target. Tab completion follows the same branch order and only suggests values the settings or
 * player store would accept.
 */
package games.dmg.spigotheights;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/** Admin and player height command. */
public final class HeightsCommand implements TabExecutor {
    private static final String PERMISSION = "spigotheights.admin";
    /**
     * Covers the admin subcommands only; carry replies with its own usage line.
     */
    private static final String USAGE = "Usage: /heights settings | /heights set min|max <value> | "
            + "/heights player <name> [scale]";

    private final LiveHeightSettings settings;
    private final Logger logger;
    private final PlayerHeights players;
    private final HeightSetter heightSetter;
    /**
     * Receives the player and the lowercased action; the four-argument constructor's default only
     * replies that carrying is unavailable.
     */
    private final BiConsumer<Player, String> carry;
    private static final String CARRY_USAGE = "Usage: /heights carry stop";
    /**
     * Accepted carry actions in lowercase. Validation and tab completion both use this list, so
     * they stay in step.
     */
    private static final List<String> CARRY_ACTIONS = List.of("stop");

    /** Builds the command. */
    public HeightsCommand(final LiveHeightSettings settings, final PlayerHeights players, final Logger logger) {
        // The default setter sends the message returned by players.set straight back to the
        // sender.
        this(settings, players, logger, (name, value, reply) -> reply.accept(players.set(name, value)));
    }

    /**
     * Builds the command with an injectable player height setter.
     *
     * @param setter stores the player adjustment and reports the result
     */
    public HeightsCommand(final LiveHeightSettings settings, final PlayerHeights players, final Logger logger,
            final HeightSetter setter) {
        this(settings, players, logger, setter, (carrier, action) -> carrier.sendMessage("Carrying is unavailable."));
    }

    /** Builds the command with injectable carry routing. */
    public HeightsCommand(final LiveHeightSettings settings, final PlayerHeights players, final Logger logger,
            final HeightSetter setter, final BiConsumer<Player, String> carry) {
        this.settings = settings;
        this.players = players;
        this.logger = logger;
        this.heightSetter = setter;
        this.carry = carry;
    }

    @Override
    public boolean onCommand(final CommandSender sender, final Command command, final String label,
            final String[] args) {
        // Checked before the permission test so players without the admin permission can still
        // carry. Every path returns true, so the server never falls back to its own usage text.
        if (args.length > 0 && args[0].equalsIgnoreCase("carry")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage("Only players can use carry commands.");
            } else if (args.length == 2 && CARRY_ACTIONS.contains(args[1].toLowerCase(Locale.ROOT))) {
                // The action is lowercased, so "/heights carry STOP" reaches the handler as
                // "stop".
                carry.accept(player, args[1].toLowerCase(Locale.ROOT));
            } else {
                sender.sendMessage(CARRY_USAGE);
            }
            return true;
        }
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage("You do not have permission to manage Spigot Heights.");
            return true;
        }
        // Matches any argument count; playerCommand itself checks for two or three.
        if (args.length > 0 && args[0].equalsIgnoreCase("player")) {
            return playerCommand(sender, args);
        }
        if (args.length == 1 && args[0].equalsIgnoreCase("settings")) {
            final HeightSettings current = settings.get();
            sender.sendMessage("Spigot Heights: min=" + current.minimum()
                    + ", max=" + current.maximum()
                    + ", adjustment-step=" + current.adjustmentStep()
                    + ", launcher-threshold=" + current.launcherThreshold()
                    + ", launcher-speed=" + current.launcherSpeed()
                    + ", launcher-cooldown-ticks=" + current.launcherCooldownTicks());
            return true;
        }
        // Anything other than exactly "set min|max <value>" gets the usage line here, for example
        // "/heights set min" with only two arguments.
        if (args.length != 3 || !args[0].equalsIgnoreCase("set") || !isBound(args[1])) {
            sender.sendMessage(USAGE);
            return true;
        }
        // NumberFormatException extends IllegalArgumentException, so it must be caught first, or a
        // parse failure would get the generic settings message.
        try {
            final String bound = args[1].toLowerCase(Locale.ROOT);
            final double value = Double.parseDouble(args[2]);
            // setBound saves before it publishes, so an IOException leaves the active settings as
            // they were, which is what the message at the save failure tells the sender.
            settings.setBound(bound, value);
            sender.sendMessage("Set " + bound + " to " + value
                    + ". Saved and active; existing players were not resized.");
        } catch (NumberFormatException exception) {
            sender.sendMessage("Invalid value: enter a finite number, for example 0.2 or 3.0.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage("Invalid settings: " + exception.getMessage());
        } catch (IOException exception) {
            logger.warning("Could not save height settings: " + exception.getMessage());
            sender.sendMessage("Could not save settings. Active settings are unchanged; check the server log.");
        }
        return true;
    }

    /**
     * Two arguments describe a player; three arguments parse a scale and set it.
     */
    private boolean playerCommand(final CommandSender sender, final String[] args) {
        if (args.length != 2 && args.length != 3) {
            sender.sendMessage(USAGE);
            return true;
        }
        try {
            if (args.length == 2) {
                sender.sendMessage(players.describe(args[1]));
            } else {
                // The setter replies through sender::sendMessage and may send any number of
                // messages. A bad number fails in parseDouble before the setter is called.
                heightSetter.set(args[1], Double.parseDouble(args[2]), sender::sendMessage);
            }
        } catch (NumberFormatException exception) {
            sender.sendMessage("Invalid scale: enter a finite number, for example 0.5 or 1.0.");
        } catch (IllegalArgumentException exception) {
            sender.sendMessage(exception.getMessage());
        } catch (IOException exception) {
            logger.warning("Could not save player height: " + exception.getMessage());
            sender.sendMessage("Could not save player height. Their height is unchanged; check the server log.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(final CommandSender sender, final Command command, final String alias,
            final String[] args) {
        // Console senders cannot carry, so "carry" is never suggested to them.
        final boolean player = sender instanceof Player;
        if (player && args.length == 2 && args[0].equalsIgnoreCase("carry")) {
            return matching(CARRY_ACTIONS.stream(), args[1]);
        }
        if (!sender.hasPermission(PERMISSION)) {
            // Non-admin players only get "carry" for the first argument and nothing after it.
            return player && args.length == 1 ? matching(Stream.of("carry"), args[0]) : List.of();
        }
        if (args.length == 1) {
            return matching(player
                    ? Stream.of("carry", "settings", "set", "player")
                    : Stream.of("settings", "set", "player"), args[0]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            return matching(players.names().stream(), args[1]);
        }
        // Scale suggestions appear only when the typed name matches a known name, ignoring case.
        if (args.length == 3 && args[0].equalsIgnoreCase("player")
                && players.names().stream().anyMatch(name -> name.equalsIgnoreCase(args[1]))) {
            final HeightSettings current = settings.get();
            // Example: with min 0.2 and max 3.0, distinct drops the repeated 0.2 and 3.0 and
            // sorted orders the values ascending. Each value is filtered by players::isValid and
            // turned into a string such as "0.0625". A prefix of "0." then leaves whichever of
            // 0.0625, 0.2, 0.4 and 0.5 passed the filter.
            return matching(Stream.of(current.minimum(), current.maximum(), 0.0625D, 0.2D, 0.4D, 0.5D,
                            1.0D, 2.0D, 3.0D, 16.0D).distinct().sorted()
                            .filter(players::isValid)
                            .map(String::valueOf), args[2]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("set")) {
            return matching(Stream.of("min", "max"), args[1]);
        }
        if (args.length != 3 || !args[0].equalsIgnoreCase("set") || !isBound(args[1])) {
            return List.of();
        }
        final String bound = args[1].toLowerCase(Locale.ROOT);
        final HeightSettings current = settings.get();
        // Also offers the launcher threshold. Each value is checked against a trial settings
        // object built from the new bound.
        return matching(Stream.of(current.minimum(), current.maximum(), current.launcherThreshold(), 0.0625D,
                        0.2D, 0.4D, 0.5D, 1.0D, 2.0D, 3.0D, 16.0D).distinct().sorted()
                        .filter(value -> isValid(bound, value))
                        .map(String::valueOf), args[2]);
    }

    /**
     * candidate builds the trial settings without saving or publishing them, so tab completion
     * never changes state.
     */
    private boolean isValid(final String bound, final double value) {
        try {
            settings.candidate(bound, value);
            return true;
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    /**
     * Accepts any case; onCommand and onTabComplete lowercase the bound before using it because
     * candidate compares exactly with "min" and "max".
     */
    private static boolean isBound(final String value) {
        return value.equalsIgnoreCase("min") || value.equalsIgnoreCase("max");
    }

    /**
     * Case-insensitive prefix filter that keeps stream order. An empty prefix returns every
     * candidate.
     */
    private static List<String> matching(final Stream<String> candidates, final String prefix) {
        final String normalized = prefix.toLowerCase(Locale.ROOT);
        return candidates.filter(value -> value.toLowerCase(Locale.ROOT).startsWith(normalized)).toList();
    }

    /** Sets one player's adjustment. */
    @FunctionalInterface
    public interface HeightSetter {
        /**
         * name is the player name typed in the command; reply sends messages to the command
         * sender.
         */
        void set(String name, double value, Consumer<String> reply) throws IOException;
    }

}
